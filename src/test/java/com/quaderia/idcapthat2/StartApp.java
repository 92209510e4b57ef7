/*
 * Boots the app under Robolectric far enough to see its first screen. It registers one back
 * camera, allows background data, builds the launcher activity, and feeds the intent that activity
 * starts into a CameraActivity. After the main looper has run, it prints the visible texts of that
 * screen and draws its window into a PNG.
 */
package com.quaderia.idcapthat2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.hardware.Camera;
import android.net.*;
import android.view.*;
import android.widget.*;

import com.quaderia.idcapthat2.camera.CameraActivity;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

/** The start command (mvn -o -q test -Dtest=StartApp): the launcher with the backend stand-in, and the screen it opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Walks the view tree depth first and joins the text of each visible TextView as " [text]". A
     * hidden view returns before its children are visited, so its whole subtree is left out.
     */
    static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        String text = view instanceof TextView ? " [" + ((TextView) view).getText() + "]" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) text += texts(((ViewGroup) view).getChildAt(i));
        return text;
    }

    @Test
    public void start() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setBackgroundDataSetting(true);
        System.out.println("Backend stand-in at " + LocalBackendApplication.backend().getCoreUrl());
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Activity screen = Robolectric.buildActivity(CameraActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        // The condition is already true, so this idles the main looper once and then returns,
        // letting posted work run before the screen is read.
        Ui.await(() -> true);
        System.out.println(screen.getClass().getSimpleName() + " shows" + texts(screen.getWindow().getDecorView()));
        Ui.png(screen, "start-screen");
        System.out.println("Picture of it: target/start-screen.png");
    }
}
