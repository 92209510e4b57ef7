/*
 * Drives CameraActivity under Robolectric with a back and a front camera registered before each
 * test. Two shadows supply what the camera path needs: takePicture hands a 320x240 JPEG to the
 * jpeg callback, and YuvImage.compressToJpeg writes a JPEG of the frame's size, so both the photo
 * path and the GIF frame path produce files. Helpers open the screen with its preview running, tap
 * buttons and read the left/right labels, count saved digit-named JPEGs in the cache directory,
 * and push preview frames. The tests chain these helpers through the photo, GIF and flash/focus
 * flows.
 */
package com.quaderia.idcapthat2.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.content.pm.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.*;
import android.view.*;
import android.widget.*;

import com.quaderia.idcapthat2.LauncherActivity;
import com.quaderia.idcapthat2.R;
import com.quaderia.idcapthat2.Ui;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {CameraTest.JpegCamera.class, CameraTest.JpegYuvImage.class})
public class CameraTest {

    /** Robolectric's camera, whose takePicture hands over a JPEG too. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Only the jpeg callback gets bytes. It is called at once on the caller's thread with a
         * null Camera, and the shutter, raw and postview callbacks are not touched here.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback view, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    /** A JPEG of the frame's size, as Robolectric leaves YuvImage out. */
    @Implements(YuvImage.class)
    public static class JpegYuvImage {
        /**
         * Robolectric injects the YuvImage being shadowed, so that image's width and height set
         * the size of the blank bitmap.
         */
        @RealObject YuvImage real;

        @Implementation
        protected boolean compressToJpeg(Rect rect, int quality, OutputStream out) {
            // The whole frame is encoded whatever the rect, at the requested quality; the result
            // is compress's success flag.
            return Bitmap.createBitmap(real.getWidth(), real.getHeight(), Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
    }

    // Id 0 keeps CameraInfo's default facing (back), and id 1 is front-facing; the switch test
    // expects to land on id 1.
    @Before
    public void backAndFrontCamera() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, front);
    }

    /** The camera screen once its surface is there and the preview runs. */
    static CameraActivity open(Intent intent) throws Exception {
        CameraActivity cam = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        // The surface callbacks are called by hand with a 320x470 size so the controller can start
        // its preview; the preview starts on another thread, hence the await.
        cam.surfaceCreated(cam.previewView.getHolder());
        cam.surfaceChanged(cam.previewView.getHolder(), 0, 320, 470);
        Ui.await(() -> cam.cameraController.isPreviewing());
        return cam;
    }

    /** Taps the view and answers the texts of the left and right buttons. */
    static String tap(Activity activity, int id) {
        // An id of 0 skips the tap and only reads the two labels, as snap uses it after waiting.
        if (id != 0) activity.findViewById(id).performClick();
        return ((TextView) activity.findViewById(R.id.camera_btn_left)).getText() + "/" + ((TextView) activity.findViewById(R.id.camera_btn_right)).getText();
    }

    static int saved(Activity activity) {
        // Counts only cache files named digits plus ".jpg", so the test's own a.jpg-style files
        // and other cache entries are not included.
        return activity.getCacheDir().list((dir, name) -> name.matches("\\d+\\.jpg")).length;
    }

    static String snap(CameraActivity cam) throws Exception {
        tap(cam, R.id.camera_btn_take_picture);
        // The right button becomes enabled only once the background capture has finished, which is
        // the point where the labels are worth reading.
        Ui.await(() -> cam.findViewById(R.id.camera_btn_right).isEnabled());
        return tap(cam, 0);
    }

    /** In GIF mode a tap takes the next preview frame. */
    static void frame(CameraActivity cam, int count) throws Exception {
        // A tap only arms the capture; the frame arrives when the preview callback fires below, so
        // the preview must be running first.
        Ui.await(() -> cam.cameraController.isPreviewing());
        tap(cam, R.id.camera_btn_take_picture);
        Camera.Size size = cam.cameraController.camera.getParameters().getPreviewSize();
        // A YUV 4:2:0 frame is width*height*3/2 bytes; for example, 320x240 gives 76800*1.5 =
        // 115200. The bytes are all zero, and the YuvImage shadow never reads them.
        shadowOf(cam.cameraController.camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        TextView counter = (TextView) cam.findViewById(R.id.camera_txt_counter);
        // Waiting for the counter and for the left button to be enabled again keeps the next call
        // from tapping while this frame is still being saved.
        Ui.await(() -> counter.getText().toString().equals("" + count) && cam.findViewById(R.id.camera_btn_left).isEnabled());
    }

    // Runs two launcher rounds. The first snaps, retakes, cancels and checks that the launcher
    // finishes without starting anything. The second snaps, uses the picture and checks that the
    // launcher passes the picture list on to the Cap screen.
    @Test
    public void photoFromLauncherToCapScreen() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent request = shadowOf(launcher).getNextStartedActivity();
        CameraActivity first = open(request);
        assertEquals("Retake/Use", snap(first));
        assertEquals(1, saved(first));
        // After Retake the left label reads Cancel, and the saved picture is deleted in the
        // background, hence the await that follows.
        assertEquals("Cancel/Use", tap(first, R.id.camera_btn_left));
        Ui.await(() -> saved(first) == 0);
        tap(first, R.id.camera_btn_left);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(first).getResultCode());
        // Robolectric does not route a result back between activities, so the camera's result is
        // delivered to the launcher by hand.
        shadowOf(launcher).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivity());

        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        request = shadowOf(launcher).getNextStartedActivity();
        CameraActivity cam = open(request);
        snap(cam);
        tap(cam, R.id.camera_btn_right);
        assertEquals(Activity.RESULT_OK, shadowOf(cam).getResultCode());
        List<Uri> pictures = shadowOf(cam).getResultIntent().getParcelableArrayListExtra("pictures");
        // A non-empty file behind the first uri shows that the shadow camera's JPEG was written to
        // disk.
        assertTrue(new File(pictures.get(0).getPath()).length() > 0);
        shadowOf(launcher).receiveResult(request, Activity.RESULT_OK, shadowOf(cam).getResultIntent());
        Intent cap = shadowOf(launcher).getNextStartedActivity();
        assertEquals("com.quaderia.idcapthat2.cap.CapActivity", cap.getComponent().getClassName());
        assertEquals(pictures, cap.getParcelableArrayListExtra("pictures"));
    }

    @Test
    public void gifKeepsTwentyFramesClearsAndLoops() throws Exception {
        // An empty Intent opens the screen directly, without the launcher.
        CameraActivity cam = open(new Intent());
        tap(cam, R.id.camera_chk_gif);
        // Flash is hidden as soon as GIF mode is on.
        assertEquals(View.GONE, cam.findViewById(R.id.camera_btn_flash).getVisibility());
        // The 21st tap still expects a count of min(21, 20) = 20, so frames past twenty are
        // dropped rather than counted.
        for (int i = 1; i <= 21; i++) frame(cam, Math.min(i, 20));
        Ui.await(() -> saved(cam) == 20);
        assertEquals("Clear/Done", tap(cam, 0));
        tap(cam, R.id.camera_btn_left);
        Ui.await(() -> saved(cam) == 0);
        frame(cam, 1);
        frame(cam, 2);
        // In GIF mode the right button ends the frame run and switches the labels to Retake/Use.
        assertEquals("Retake/Use", tap(cam, R.id.camera_btn_right));
        Ui.await(() -> ((ImageView) cam.findViewById(R.id.camera_preview_image)).getDrawable() != null);
        tap(cam, R.id.camera_btn_right);
        assertEquals(2, shadowOf(cam).getResultIntent().getParcelableArrayListExtra("pictures").size());
    }

    /** The flash icon's colour, 0 when hidden. */
    static int flash(CameraActivity cam) {
        ImageButton flash = (ImageButton) cam.findViewById(R.id.camera_btn_flash);
        return flash.getVisibility() != View.VISIBLE ? 0 : ((BitmapDrawable) flash.getDrawable()).getBitmap().getPixel(4, 24);
    }

    @Test
    public void switchFlashAndFocus() throws Exception {
        // The flash feature must be present for the back camera to show its flash button at all.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraActivity cam = open(new Intent());
        Ui.png(cam, "camera");
        // Taps cycle auto → off → on → auto, starting from auto.
        int off = Color.rgb(70, 70, 70), on = Color.rgb(255, 220, 0), auto = Color.rgb(255, 140, 0);
        assertEquals(auto, flash(cam));
        for (int colour : new int[] {off, on, auto}) {
            tap(cam, R.id.camera_btn_flash);
            assertEquals(colour, flash(cam));
        }
        // After a full cycle the camera parameters are back at "auto", so the icon and the
        // parameters agree.
        assertEquals("auto", cam.cameraController.camera.getParameters().getFlashMode());
        tap(cam, R.id.camera_btn_switch_cam);
        // The switch reopens camera id 1, the front camera, whose flash button is hidden (0).
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(0, flash(cam));
        tap(cam, R.id.camera_btn_switch_cam);
        assertEquals(auto, flash(cam));

        Ui.await(() -> cam.cameraController.isPreviewing());
        // A touch-down at (9, 9) starts a focus: the viewfinder shows until the autofocus callback
        // reports success, then turns invisible.
        cam.previewView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 9, 9, 0));
        View finder = cam.findViewById(R.id.camera_viewfinder);
        assertEquals(View.VISIBLE, finder.getVisibility());
        shadowOf(cam.cameraController.camera).invokeAutoFocusCallback(true, cam.cameraController.camera);
        assertEquals(View.INVISIBLE, finder.getVisibility());
    }
}
