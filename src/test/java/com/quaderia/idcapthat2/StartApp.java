package com.quaderia.idcapthat2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.quaderia.idcapthat2.camera.CameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;

/** The start command (mvn -o -q test -Dtest=StartApp): runs the launcher with the backend stand-in and shows the first screen. */
@RunWith(RobolectricTestRunner.class) @org.robolectric.annotation.Config(application = com.quaderia.idcapthat2.TmpApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        System.out.println("Backend stand-in: " + LocalBackendApplication.backend().getCoreUrl());
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(CameraActivity.class, next).setup().get();
        Ui.await(() -> true);
        System.out.println("Screen " + screen.getClass().getSimpleName() + " shows: " + Ui.texts(screen.getWindow().getDecorView(), new ArrayList<String>()));
        Ui.png(screen.getWindow().getDecorView(), "start-screen");
        System.out.println("Picture: target/start-screen.png");
    }
}
