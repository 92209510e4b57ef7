/*
 * Tests the caption screen, which draws a caption over the given pictures. open waits until the
 * renderer and the image are ready and checks that the shown caption exists exactly once in the
 * caption table. dialog taps a button and returns the AlertDialog of the DialogFragment with the
 * given tag. The tests cover refresh, picking from the list, editing, a recreation with the edit
 * dialog open, a failed export, and the share-in entry point.
 */
package com.quaderia.idcapthat2.cap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.*;
import android.graphics.*;
import android.net.*;
import android.os.*;
import android.support.v4.app.DialogFragment;
import android.widget.*;

import com.j256.ormlite.stmt.SelectArg;
import com.quaderia.idcapthat2.R;
import com.quaderia.idcapthat2.Ui;
import com.quaderia.idcapthat2.db.CaptionDatabaseHelper;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.android.controller.ActivityController;

import java.io.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CapTest {
    /**
     * The application context, used for test JPEGs in its cache directory, for system services and
     * for the database helper.
     */
    Context app = RuntimeEnvironment.getApplication();

    CapActivity open(Intent intent) throws Exception {
        CapActivity cap = Robolectric.buildActivity(CapActivity.class, intent).setup().get();
        // Both the renderer and the drawable are filled in by background work, so the main looper
        // is idled until they appear.
        Ui.await(() -> cap.renderer != null && cap.imageView.getDrawable() != null);
        // SelectArg binds the caption as a query parameter, so quotes or other special characters
        // in caption text do not break the lookup.
        assertEquals(1, new CaptionDatabaseHelper(app).getCaptionDao().queryForEq("caption", new SelectArg(cap.getCaption())).size());
        return cap;
    }

    /** Taps the button and answers the dialog it opens. */
    static AlertDialog dialog(CapActivity cap, int button, String tag) throws Exception {
        cap.findViewById(button).performClick();
        Ui.await(() -> cap.getSupportFragmentManager().findFragmentByTag(tag) != null);
        // getDialog returns the dialog that the fragment built, so the test can press its buttons
        // directly.
        return (AlertDialog) ((DialogFragment) cap.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void captionRefreshListAndEdit() throws Exception {
        CapActivity cap = open(new Intent().putParcelableArrayListExtra("pictures", new ArrayList<Uri>(Arrays.asList(Ui.jpeg(app, "a.jpg", Color.BLUE)))));
        Ui.png(cap, "cap");

        // Refresh shakes, vibrates and draws a caption.
        for (int i = 0; i < 2; i++) cap.findViewById(R.id.cap_btn_refresh).performClick();
        assertNotNull(cap.imageView.getAnimation());
        // The shadow reports the duration of the latest vibration.
        assertEquals(300, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        AlertDialog list = dialog(cap, R.id.cap_btn_list, "select_caption");
        CharSequence[] items = shadowOf(list).getItems();
        // The list must offer 10 distinct captions; a duplicate would shrink the set below 10.
        assertEquals(10, new HashSet<Object>(Arrays.asList(items)).size());
        shadowOf(list).clickOnItem(3);
        // Picking row 3 makes that row's text the current caption.
        assertEquals(items[3], cap.getCaption());

        // Edit starts from the caption; OK takes the text, but an empty text keeps the caption.
        for (String text : new String[] {"Me, testing", ""}) {
            AlertDialog edit = dialog(cap, R.id.cap_btn_edit, "EditCap");
            EditText field = (EditText) shadowOf(edit).getView();
            assertEquals(cap.getCaption(), field.getText().toString());
            field.setText(text);
            edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Ui.await(() -> cap.getSupportFragmentManager().findFragmentByTag("EditCap") == null);
            assertEquals("Me, testing", cap.getCaption());
        }
    }

    @Test
    public void editDialogOutlivesRecreationAndAnUnreadableFrameFailsTheExport() throws Exception {
        Intent intent = new Intent().putParcelableArrayListExtra("pictures", new ArrayList<Uri>(Arrays.asList(Ui.jpeg(app, "r.jpg", Color.RED))));
        ActivityController<CapActivity> controller = Robolectric.buildActivity(CapActivity.class, intent).setup();
        String caption = controller.get().getCaption();
        dialog(controller.get(), R.id.cap_btn_edit, "EditCap");
        // recreate destroys and rebuilds the activity, so both the caption and the open edit
        // dialog must come back from saved state.
        CapActivity turned = controller.recreate().get();
        assertEquals(caption, turned.getCaption());
        AlertDialog edit = (AlertDialog) ((DialogFragment) turned.getSupportFragmentManager().findFragmentByTag("EditCap")).getDialog();
        ((EditText) shadowOf(edit).getView()).setText("Turned");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.await(() -> "Turned".equals(turned.getCaption()));

        // A frame that no decoder reads ends the export with the error dialog.
        File bad = new File(app.getCacheDir(), "bad.jpg");
        // The file has zero bytes, so no decoder can read it.
        new FileOutputStream(bad).close();
        CapActivity cap = Robolectric.buildActivity(CapActivity.class, new Intent().putParcelableArrayListExtra("pictures", new ArrayList<Uri>(Arrays.asList(Uri.fromFile(bad))))).setup().get();
        cap.findViewById(R.id.cap_btn_share).performClick();
        Ui.await(() -> cap.getSupportFragmentManager().findFragmentByTag("ExportErrorDialog") != null);
    }

    @Test
    public void shareInOpensCapScreen() throws Exception {
        Uri picture = Ui.jpeg(app, "in.jpg", Color.GREEN);
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg");
        // ACTION_SEND with EXTRA_STREAM must give imageUris holding exactly that one picture.
        assertEquals(Arrays.asList(picture), open(new Intent(send).putExtra(Intent.EXTRA_STREAM, picture)).imageUris);

        // Without a picture the screen ends and goes no further.
        CapActivity broken = Robolectric.buildActivity(CapActivity.class, send).create().get();
        assertTrue(broken.isFinishing());
        // The pause gives any background start time to set a renderer before checking that none
        // was set.
        Thread.sleep(300);
        assertNull(broken.renderer);
    }
}
