package com.quaderia.idcapthat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {

    private static View inflate(int layout) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(layout);
        return activity.findViewById(android.R.id.content);
    }

    /** Checks each id the code looks up has the type it casts to, and draws the screen. */
    private static View screen(View root, String name, Object... idsAndTypes) throws Exception {
        for (int i = 0; i < idsAndTypes.length; i += 2) {
            View view = root.findViewById((Integer) idsAndTypes[i]);
            assertTrue(name + " view " + i / 2, ((Class<?>) idsAndTypes[i + 1]).isInstance(view));
        }
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 470);
        Ui.png(root, "screen-" + name);
        return root;
    }

    @Test
    public void fourScreensInflateWithEveryView() throws Exception {
        View camera = screen(inflate(R.layout.activity_camera), "camera", R.id.camera_rootview, RelativeLayout.class,
                R.id.camera_preview_image, ImageView.class, R.id.camera_viewfinder, ImageView.class,
                R.id.camera_btn_take_picture, ImageButton.class, R.id.camera_btn_left, Button.class, R.id.camera_btn_right, Button.class,
                R.id.camera_btn_switch_cam, ImageButton.class, R.id.camera_btn_flash, ImageButton.class,
                R.id.camera_text_bottom, TextView.class, R.id.camera_txt_counter, TextView.class, R.id.camera_chk_gif, CheckBox.class);
        // The camera screen starts as the pre-capture state shows it.
        int[] hidden = {R.id.camera_preview_image, R.id.camera_viewfinder, R.id.camera_btn_right, R.id.camera_text_bottom, R.id.camera_txt_counter};
        for (int id : hidden) assertEquals(View.INVISIBLE, camera.findViewById(id).getVisibility());
        assertEquals(View.GONE, camera.findViewById(R.id.camera_btn_flash).getVisibility());
        assertEquals("Cancel", ((Button) camera.findViewById(R.id.camera_btn_left)).getText().toString());

        screen(inflate(R.layout.activity_cap), "cap", R.id.cap_image, ImageView.class, R.id.cap_btn_list, Button.class,
                R.id.cap_btn_refresh, ImageButton.class, R.id.cap_btn_edit, Button.class, R.id.cap_btn_share, ImageButton.class,
                R.id.cap_view_button_bg, View.class, R.id.cap_view_top, View.class);
        screen(inflate(R.layout.activity_sharing), "sharing", R.id.share_image, ImageView.class, R.id.share_text, EditText.class,
                R.id.share_app_list, ListView.class);

        // A share row is the TextView itself, with its icon on the left.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(rows);
        int[] icons = {R.drawable.icon_katana, R.drawable.icon_library};
        for (int i = 0; i < icons.length; i++) {
            TextView row = (TextView) activity.getLayoutInflater().inflate(R.layout.item_sharing_app, null);
            assertEquals(R.id.item_share_text, row.getId());
            row.setText(i == 0 ? "Facebook" : "Save to library");
            row.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(icons[i]), null, null, null);
            rows.addView(row);
        }
        screen(rows, "item_sharing_app");
    }
}
