/*
 * Robolectric test that inflates each app layout and checks, by id, that every view the code looks
 * up exists with the expected type. It then checks the camera layout's initial visibilities and
 * the share row's root id.
 */
package com.quaderia.idcapthat2;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.*;
import android.widget.*;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /** Each layout has every view the code looks up, of the type it casts to; the job tests draw the screens. */
    @Test
    public void layoutsHaveEveryView() {
        // Each row holds a layout id followed by pairs: a view id and the class that view must be
        // an instance of.
        Object[][] layouts = {
            {R.layout.activity_camera, R.id.camera_rootview, RelativeLayout.class, R.id.camera_preview_image, ImageView.class,
                R.id.camera_viewfinder, ImageView.class, R.id.camera_btn_take_picture, ImageButton.class, R.id.camera_btn_left, Button.class,
                R.id.camera_btn_right, Button.class, R.id.camera_btn_switch_cam, ImageButton.class, R.id.camera_btn_flash, ImageButton.class,
                R.id.camera_text_bottom, TextView.class, R.id.camera_txt_counter, TextView.class, R.id.camera_chk_gif, CheckBox.class},
            {R.layout.activity_cap, R.id.cap_image, ImageView.class, R.id.cap_btn_list, Button.class, R.id.cap_btn_refresh, ImageButton.class,
                R.id.cap_btn_edit, Button.class, R.id.cap_btn_share, ImageButton.class, R.id.cap_view_button_bg, View.class, R.id.cap_view_top, View.class},
            {R.layout.activity_sharing, R.id.share_image, ImageView.class, R.id.share_text, EditText.class, R.id.share_app_list, ListView.class},
            {R.layout.item_sharing_app, R.id.item_share_text, TextView.class}};
        // A fully set-up activity supplies a themed inflater.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View camera = null;
        for (Object[] layout : layouts) {
            View root = activity.getLayoutInflater().inflate((Integer) layout[0], null);
            // This keeps the first inflated root, which is the camera layout only because that row
            // comes first in the table.
            camera = camera == null ? root : camera;
            // isInstance is false for null, so a missing id fails just as a wrong type does. The
            // failure message names the expected class.
            for (int i = 1; i < layout.length; i += 2) assertTrue(layout[i + 1] + "", ((Class<?>) layout[i + 1]).isInstance(root.findViewById((Integer) layout[i])));
        }
        // The camera starts as its pre-capture state shows it; a share row is the TextView itself.
        for (int id : new int[] {R.id.camera_preview_image, R.id.camera_viewfinder, R.id.camera_btn_right, R.id.camera_text_bottom, R.id.camera_txt_counter}) {
            assertEquals(View.INVISIBLE, camera.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, camera.findViewById(R.id.camera_btn_flash).getVisibility());
        // This check uses a fresh inflation, whose root must itself carry the item_share_text id.
        assertEquals(R.id.item_share_text, activity.getLayoutInflater().inflate(R.layout.item_sharing_app, null).getId());
    }
}
