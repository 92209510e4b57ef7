package com.quaderia.idcapthat2.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quaderia.idcapthat2.LauncherActivity;
import com.quaderia.idcapthat2.R;
import com.quaderia.idcapthat2.Ui;
import com.quaderia.idcapthat2.cap.CapActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = com.quaderia.idcapthat2.TmpApp.class, shadows = {CameraTest.JpegCamera.class, CameraTest.JpegYuvImage.class})
public class CameraTest {

    /** Robolectric's camera, whose takePicture also hands the JPEG callback a picture. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
            Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.RED);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    /** NV21 to JPEG, which Robolectric's graphics leave out. */
    @Implements(YuvImage.class)
    public static class JpegYuvImage {
        @RealObject YuvImage real;

        @Implementation
        protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
            int w = real.getWidth(), h = real.getHeight();
            byte[] d = real.getYuvData();
            int[] argb = new int[w * h];
            for (int i = 0; i < argb.length; i++) {
                int uv = w * h + (i / w / 2) * w + (i % w & ~1);
                int y = d[i] & 0xff, v = (d[uv] & 0xff) - 128, u = (d[uv + 1] & 0xff) - 128;
                argb[i] = Color.rgb(clamp(y + 1.402 * v), clamp(y - 0.344 * u - 0.714 * v), clamp(y + 1.772 * u));
            }
            return Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }

        private static int clamp(double c) { return (int) Math.max(0, Math.min(255, c)); }
    }

    @Before
    public void twoCameras() {
        Ui.newProcess();
        Camera.CameraInfo back = new Camera.CameraInfo(), front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
    }

    /** The camera screen with its preview running, as the surface appearing starts it. */
    static CameraActivity open(Intent intent) throws Exception {
        final CameraActivity cam = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        cam.surfaceCreated(cam.previewView.getHolder());
        cam.surfaceChanged(cam.previewView.getHolder(), 0, 320, 470);
        awaitPreview(cam);
        return cam;
    }

    static void awaitPreview(final CameraActivity cam) throws Exception {
        Ui.await(() -> cam.cameraController.isPreviewing());
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int savedFiles(Activity activity) {
        return activity.getCacheDir().list((dir, name) -> name.matches("\\d+\\.jpg")).length;
    }

    static void snap(final CameraActivity cam) throws Exception {
        click(cam, R.id.camera_btn_take_picture);
        Ui.await(() -> cam.findViewById(R.id.camera_btn_right).isEnabled());
    }

    /** Tap in GIF mode; the camera hands over its next preview frame. */
    static void frame(final CameraActivity cam, final String count) throws Exception {
        awaitPreview(cam);
        click(cam, R.id.camera_btn_take_picture);
        Camera.Size size = cam.cameraController.camera.getParameters().getPreviewSize();
        shadowOf(cam.cameraController.camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        Ui.await(() -> count.equals(text(cam, R.id.camera_txt_counter)) && cam.findViewById(R.id.camera_btn_left).isEnabled());
    }

    static Intent launchCamera(LauncherActivity launcher) {
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void photoRetakeCancelAndUse() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent request = launchCamera(launcher);
        CameraActivity first = open(request);
        snap(first);
        assertEquals("Retake", text(first, R.id.camera_btn_left));
        assertEquals("Use", text(first, R.id.camera_btn_right));
        assertEquals(View.VISIBLE, first.findViewById(R.id.camera_preview_image).getVisibility());
        assertEquals(1, savedFiles(first));

        // Retake deletes the capture and goes back to the live preview; Cancel ends the camera and the launcher.
        click(first, R.id.camera_btn_left);
        Ui.await(() -> savedFiles(first) == 0);
        assertEquals("Cancel", text(first, R.id.camera_btn_left));
        click(first, R.id.camera_btn_left);
        assertTrue(first.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(first).getResultCode());
        shadowOf(launcher).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivity());

        // Snap, Use: the picture goes on to the Cap screen.
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        request = launchCamera(launcher);
        CameraActivity cam = open(request);
        snap(cam);
        click(cam, R.id.camera_btn_right);
        assertEquals(Activity.RESULT_OK, shadowOf(cam).getResultCode());
        Intent result = shadowOf(cam).getResultIntent();
        ArrayList<Uri> pictures = result.getParcelableArrayListExtra("pictures");
        assertEquals(1, pictures.size());
        assertTrue(new File(pictures.get(0).getPath()).length() > 0);
        shadowOf(launcher).receiveResult(request, Activity.RESULT_OK, result);
        Intent cap = shadowOf(launcher).getNextStartedActivity();
        assertEquals(CapActivity.class.getName(), cap.getComponent().getClassName());
        assertEquals(pictures, cap.getParcelableArrayListExtra("pictures"));
    }

    @Test
    public void gifFramesClearDoneAndUse() throws Exception {
        CameraActivity cam = open(new Intent());
        click(cam, R.id.camera_chk_gif);
        assertEquals(View.GONE, cam.findViewById(R.id.camera_btn_flash).getVisibility());
        // At most 20 frames are kept; the oldest file goes.
        for (int i = 1; i <= 21; i++) frame(cam, String.valueOf(Math.min(i, 20)));
        Ui.await(() -> savedFiles(cam) == 20);
        assertEquals("Clear", text(cam, R.id.camera_btn_left));
        click(cam, R.id.camera_btn_left);
        assertEquals("0", text(cam, R.id.camera_txt_counter));
        Ui.await(() -> savedFiles(cam) == 0);

        frame(cam, "1");
        frame(cam, "2");
        assertEquals("Done", text(cam, R.id.camera_btn_right));
        click(cam, R.id.camera_btn_right);
        assertEquals("Use", text(cam, R.id.camera_btn_right));
        Ui.await(() -> ((android.widget.ImageView) cam.findViewById(R.id.camera_preview_image)).getDrawable() != null);
        click(cam, R.id.camera_btn_right);
        assertEquals(Activity.RESULT_OK, shadowOf(cam).getResultCode());
        assertEquals(2, shadowOf(cam).getResultIntent().getParcelableArrayListExtra("pictures").size());
    }

    static int flashColour(CameraActivity cam) {
        ImageButton flash = (ImageButton) cam.findViewById(R.id.camera_btn_flash);
        assertEquals(View.VISIBLE, flash.getVisibility());
        return ((BitmapDrawable) flash.getDrawable()).getBitmap().getPixel(4, 24);
    }

    @Test
    public void switchFlashAndFocus() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraActivity cam = open(new Intent());
        int off = Color.rgb(70, 70, 70), on = Color.rgb(255, 220, 0), auto = Color.rgb(255, 140, 0);
        assertEquals(auto, flashColour(cam));
        int[] cycle = {off, on, auto};
        for (int colour : cycle) {
            click(cam, R.id.camera_btn_flash);
            assertEquals(colour, flashColour(cam));
        }
        assertEquals(Camera.Parameters.FLASH_MODE_AUTO, cam.cameraController.camera.getParameters().getFlashMode());

        // The front camera has no flash button.
        click(cam, R.id.camera_btn_switch_cam);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.GONE, cam.findViewById(R.id.camera_btn_flash).getVisibility());
        click(cam, R.id.camera_btn_switch_cam);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(auto, flashColour(cam));

        // Touching the preview focuses; the frame shows until the camera reports back.
        awaitPreview(cam);
        long now = SystemClock.uptimeMillis();
        cam.previewView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        View finder = cam.findViewById(R.id.camera_viewfinder);
        assertEquals(View.VISIBLE, finder.getVisibility());
        Camera camera = cam.cameraController.camera;
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        assertEquals(View.INVISIBLE, finder.getVisibility());
    }
}
