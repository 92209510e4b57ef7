package com.quaderia.idcapthat2.cap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.quaderia.idcapthat2.R;
import com.quaderia.idcapthat2.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class) @org.robolectric.annotation.Config(application = com.quaderia.idcapthat2.TmpApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CapTest {
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() {
        Ui.newProcess();
    }

    static CapActivity open(Intent intent) throws Exception {
        final CapActivity cap = Robolectric.buildActivity(CapActivity.class, intent).setup().get();
        Ui.await(() -> cap.renderer != null && cap.imageView.getDrawable() != null);
        return cap;
    }

    static AlertDialog dialog(CapActivity cap, String tag) throws Exception {
        Ui.await(() -> cap.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (AlertDialog) ((DialogFragment) cap.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void captionRefreshListAndEdit() throws Exception {
        List<String> captions = Ui.captions(app);
        CapActivity cap = open(new Intent().putParcelableArrayListExtra("pictures",
                new ArrayList<Uri>(Collections.singletonList(Ui.jpeg(app, "a.jpg", Color.BLUE)))));
        assertTrue(captions.contains(cap.getCaption()));
        Ui.png(cap.getWindow().getDecorView(), "cap");

        // Refresh shakes the picture, vibrates and draws a new caption.
        cap.findViewById(R.id.cap_btn_refresh).performClick();
        assertTrue(cap.imageView.getAnimation() != null);
        assertEquals(300, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertTrue(captions.contains(cap.getCaption()));

        // The list offers ten captions from the database; the picked one is used.
        cap.findViewById(R.id.cap_btn_list).performClick();
        AlertDialog list = dialog(cap, "select_caption");
        CharSequence[] items = shadowOf(list).getItems();
        assertEquals(10, items.length);
        assertTrue(captions.containsAll(Arrays.asList((Object[]) items)));
        shadowOf(list).clickOnItem(3);
        assertEquals(items[3], cap.getCaption());

        // Edit starts from the caption; OK takes the text, but an empty text keeps the caption.
        String[] edits = {"Me, testing", ""};
        for (String text : edits) {
            cap.findViewById(R.id.cap_btn_edit).performClick();
            AlertDialog edit = dialog(cap, "EditCap");
            EditText field = (EditText) shadowOf(edit).getView();
            assertEquals(cap.getCaption(), field.getText().toString());
            field.setText(text);
            edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Ui.await(() -> cap.getSupportFragmentManager().findFragmentByTag("EditCap") == null);
            assertEquals("Me, testing", cap.getCaption());
        }
    }

    @Test
    public void shareInOpensCapScreen() throws Exception {
        Uri picture = Ui.jpeg(app, "in.jpg", Color.GREEN);
        CapActivity cap = open(new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, picture));
        assertEquals(Collections.singletonList(picture), cap.imageUris);
        assertTrue(Ui.captions(app).contains(cap.getCaption()));

        // A share without a picture ends the screen without going on.
        cap = Robolectric.buildActivity(CapActivity.class, new Intent(Intent.ACTION_SEND).setType("image/jpeg")).create().get();
        assertTrue(cap.isFinishing());
        Thread.sleep(300);
        assertNull(cap.renderer);
    }
}
