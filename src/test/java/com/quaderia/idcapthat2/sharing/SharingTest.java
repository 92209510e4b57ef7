package com.quaderia.idcapthat2.sharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quaderia.backend.BackendServer;
import com.quaderia.idcapthat2.LocalBackendApplication;
import com.quaderia.idcapthat2.R;
import com.quaderia.idcapthat2.Ui;
import com.quaderia.idcapthat2.cap.CapActivity;
import com.quaderia.idcapthat2.image.ShareAppRegistry;
import com.quaderia.idcapthat2.image.ShareTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class) @org.robolectric.annotation.Config(application = com.quaderia.idcapthat2.TmpApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharingTest {
    Context app = RuntimeEnvironment.getApplication();
    SharingActivity sharing;

    static ResolveInfo target(String pkg, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Send";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        info.nonLocalizedLabel = label;
        return info;
    }

    /** Taps the row labelled label; several frames sent to one-picture apps first ask through the GIF-loss warning. */
    void tap(String label, boolean gifLoss) throws Exception {
        ListView list = (ListView) sharing.findViewById(R.id.share_app_list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (label.equals(((ShareTarget) adapter.getItem(i)).label)) list.performItemClick(adapter.getView(i, null, list), i, i);
        }
        if (gifLoss) {
            Ui.await(() -> sharing.getSupportFragmentManager().findFragmentByTag("GifLossNotice") != null);
            AlertDialog warning = (AlertDialog) ((DialogFragment) sharing.getSupportFragmentManager().findFragmentByTag("GifLossNotice")).getDialog();
            assertTrue(shadowOf(warning).getMessage().toString().startsWith(label + " takes a single picture"));
            warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Ui.await(() -> sharing.getSupportFragmentManager().findFragmentByTag("GifLossNotice") == null);
        }
    }

    Intent sent() throws Exception {
        Ui.await(() -> sharing.exportProgressDialog == null && shadowOf(sharing).peekNextStartedActivity() != null);
        return shadowOf(sharing).getNextStartedActivity();
    }

    @Test
    public void exportThenSendSaveUploadAndFacebook() throws Exception {
        Ui.newProcess();
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, target("com.example.twitter", "Tweeter"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, target("com.example.mail", "Mail"));
        Ui.await(() -> ShareAppRegistry.getInstance(app).getShareTargets() != null);

        // Export from the Cap screen: the captioned frames go to the Sharing screen.
        ArrayList<Uri> frames = new ArrayList<Uri>(Arrays.asList(Ui.jpeg(app, "f0.jpg", Color.RED), Ui.jpeg(app, "f1.jpg", Color.BLUE)));
        final CapActivity cap = Robolectric.buildActivity(CapActivity.class, new Intent().putParcelableArrayListExtra("pictures", frames)).setup().get();
        Ui.await(() -> cap.getRenderer() != null);
        cap.findViewById(R.id.cap_btn_share).performClick();
        Ui.await(() -> shadowOf(cap).peekNextStartedActivity() != null);
        Intent exported = shadowOf(cap).getNextStartedActivity();
        List<Uri> pictures = exported.getParcelableArrayListExtra("pictures");
        assertEquals(new File(app.getExternalCacheDir(), "capped-1.jpg"), new File(pictures.get(1).getPath()));
        sharing = Robolectric.buildActivity(SharingActivity.class, exported).setup().get();
        ListAdapter adapter = ((ListView) sharing.findViewById(R.id.share_app_list)).getAdapter();
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) labels.add(((ShareTarget) adapter.getItem(i)).label);
        assertEquals(Arrays.asList("Facebook", "Tweeter", "Save to library", "Mail"), labels);
        Ui.png(sharing.getWindow().getDecorView(), "sharing");

        // An app gets the first frame with the default texts.
        tap("Mail", true);
        Intent mail = sent();
        assertEquals("com.example.mail.Send", mail.getComponent().getClassName());
        assertEquals(pictures.get(0), mail.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(app.getString(R.string.sharing_empty_other), mail.getStringExtra(Intent.EXTRA_TEXT));

        tap("Save to library", true);
        File library = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Idcapthat");
        assertEquals(1, library.list().length);
        assertEquals("Saved!", ShadowToast.getTextOfLatestToast());

        // An upload app gets the link of the GIF stored on the server, and the link is reused.
        ((EditText) sharing.findViewById(R.id.share_text)).setText("Look");
        BackendServer backend = LocalBackendApplication.backend();
        int uploads = backend.getRequests("image").size();
        for (int i = 0; i < 2; i++) {
            tap("Tweeter", false);
            Intent tweet = sent();
            assertEquals("Look " + sharing.uploadedUrl, tweet.getStringExtra(Intent.EXTRA_TEXT));
            assertEquals(uploads + 1, backend.getRequests("image").size());
        }
        assertTrue(backend.getRequests("image").get(uploads).startsWith("GIF89a"));

        // Facebook signs in for read, then for publish, and posts the link.
        tap("Facebook", false);
        Ui.await(() -> sharing.exportProgressDialog == null && "Saved!".equals(ShadowToast.getTextOfLatestToast()) && ShadowToast.shownToastCount() == 2);
    }
}
