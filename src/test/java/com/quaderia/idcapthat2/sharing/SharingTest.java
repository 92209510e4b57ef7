/*
 * Runs the share flow from the Cap screen's export into SharingActivity, with two send apps
 * registered in the package manager. addApp registers an ACTION_SEND image/jpeg handler, and share
 * taps a target by label, answers the single-picture warning when one is expected and waits for
 * the export to end. sent waits for a started intent whose package starts with the test apps'
 * prefix. The one test checks target order, the warning, typed text kept across rotation, saving
 * to the pictures folder, an upload with link reuse, and a sign-in flow that ends with a toast.
 */
package com.quaderia.idcapthat2.sharing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.*;
import android.content.pm.*;
import android.graphics.*;
import android.net.*;
import android.os.*;
import android.support.v4.app.DialogFragment;
import android.widget.*;

import com.quaderia.backend.BackendServer;
import com.quaderia.idcapthat2.LocalBackendApplication;
import com.quaderia.idcapthat2.R;
import com.quaderia.idcapthat2.Ui;
import com.quaderia.idcapthat2.cap.CapActivity;
import com.quaderia.idcapthat2.image.ShareAppRegistry;
import com.quaderia.idcapthat2.image.ShareTarget;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharingTest {
    Context app = RuntimeEnvironment.getApplication();
    /**
     * The controller is kept so that share can recreate the activity, after which sharing points
     * at the new instance.
     */
    ActivityController<SharingActivity> controller;
    SharingActivity sharing;

    void addApp(String pkg, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Send";
        info.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), info);
    }

    /** Taps the target row, which must take taps; with several frames an app that takes one picture warns first, answered with the button, after a rotation if asked. */
    void share(String label, int answer, boolean turn) throws Exception {
        ListView list = (ListView) sharing.findViewById(R.id.share_app_list);
        // Requiring the list to be enabled checks that the previous share has fully ended before
        // the next tap.
        assertTrue(list.isEnabled());
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (label.equals(((ShareTarget) adapter.getItem(i)).label)) list.performItemClick(adapter.getView(i, null, list), i, i);
        }
        // An answer of 0 means no warning is expected for this target.
        if (answer != 0) {
            Ui.await(() -> sharing.getSupportFragmentManager().findFragmentByTag("GifLossNotice") != null);
            // Recreating before reading the warning makes the dialog found here the one restored
            // on the new instance.
            if (turn) sharing = controller.recreate().get();
            AlertDialog warning = (AlertDialog) ((DialogFragment) sharing.getSupportFragmentManager().findFragmentByTag("GifLossNotice")).getDialog();
            assertTrue(shadowOf(warning).getMessage().toString().startsWith(label + " takes a single picture"));
            warning.getButton(answer).performClick();
        }
        // A share counts as finished once neither the progress dialog nor the warning remains.
        Ui.await(() -> sharing.exportProgressDialog == null && sharing.getSupportFragmentManager().findFragmentByTag("GifLossNotice") == null);
    }

    Intent sent() throws Exception {
        // The package filter passes over any other started intents, such as promotions.
        return Ui.started(sharing, i -> i.getComponent().getPackageName().startsWith("com.example"));
    }

    @Test
    public void exportThenSendSaveUploadAndFacebook() throws Exception {
        addApp("com.example.twitter", "Tweeter");
        addApp("com.example.mail", "Mail");
        // The registry builds its target list in the background, so the test waits until it
        // exists.
        Ui.await(() -> ShareAppRegistry.getInstance(app).getShareTargets() != null);

        // The Cap screen exports the captioned frames to the Sharing screen.
        ArrayList<Uri> frames = new ArrayList<Uri>(Arrays.asList(Ui.jpeg(app, "f0.jpg", Color.RED), Ui.jpeg(app, "f1.jpg", Color.BLUE)));
        CapActivity cap = Robolectric.buildActivity(CapActivity.class, new Intent().putParcelableArrayListExtra("pictures", frames)).setup().get();
        cap.findViewById(R.id.cap_btn_share).performClick();
        Intent exported = Ui.started(cap, i -> i.getComponent().getClassName().endsWith("SharingActivity"));
        List<Uri> pictures = exported.getParcelableArrayListExtra("pictures");
        // The frames are exported to the external cache as capped-N.jpg, so index 1 is
        // capped-1.jpg.
        assertEquals(new File(app.getExternalCacheDir(), "capped-1.jpg").getPath(), pictures.get(1).getPath());
        controller = Robolectric.buildActivity(SharingActivity.class, exported).setup();
        sharing = controller.get();
        String labels = "";
        for (ShareTarget target : ShareAppRegistry.getInstance(app).getShareTargets()) labels += target.label + ",";
        // The built-in targets are interleaved with the two added apps in exactly this order.
        assertEquals("Facebook,Tweeter,Save to library,Mail,", labels);
        Ui.png(sharing, "sharing");

        // Cancel on the warning shares nothing, and the list takes the next tap.
        share("Save to library", AlertDialog.BUTTON_NEGATIVE, false);
        share("Mail", AlertDialog.BUTTON_POSITIVE, false);
        Intent mail = sent();
        assertEquals("com.example.mail.Send", mail.getComponent().getClassName());
        // Only the first frame goes out, and with no typed text the EXTRA_TEXT is the default
        // string.
        assertEquals(pictures.get(0), mail.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(app.getString(R.string.sharing_empty_other), mail.getStringExtra(Intent.EXTRA_TEXT));

        // The typed text and the warning outlive a rotation.
        ((EditText) sharing.findViewById(R.id.share_text)).setText("Look");
        share("Save to library", AlertDialog.BUTTON_POSITIVE, true);
        assertEquals("Look", ((EditText) sharing.findViewById(R.id.share_text)).getText().toString());
        // A save leaves exactly one file in Pictures/Idcapthat.
        assertEquals(1, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Idcapthat").list().length);
        assertEquals("Saved!", ShadowToast.getTextOfLatestToast());

        // An upload app gets the link of the GIF the server stored; a second tap reuses it.
        BackendServer backend = LocalBackendApplication.backend();
        int uploads = backend.getRequests("image").size();
        for (int i = 0; i < 2; i++) {
            // An answer of 0 because upload targets show no warning.
            share("Tweeter", 0, false);
            Intent tweet = sent();
            assertEquals("Look " + sharing.uploadedUrl, tweet.getStringExtra(Intent.EXTRA_TEXT));
            // Both rounds expect only one new upload, so the second round reuses uploadedUrl.
            assertEquals(uploads + 1, backend.getRequests("image").size());
        }
        // The stored body starts with GIF89a, so the frames are uploaded as one GIF.
        assertTrue(backend.getRequests("image").get(uploads).startsWith("GIF89a"));

        // Facebook signs in for reading, then for publishing, and posts the link.
        share("Facebook", 0, false);
        // The flow is done when the progress dialog is gone and a second toast has been shown.
        Ui.await(() -> sharing.exportProgressDialog == null && ShadowToast.shownToastCount() == 2);
        assertEquals("Saved!", ShadowToast.getTextOfLatestToast());
    }
}
