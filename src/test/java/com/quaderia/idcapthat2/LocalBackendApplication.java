package com.quaderia.idcapthat2;

import android.content.pm.PackageManager;

import com.quaderia.backend.BackendServer;

import org.robolectric.Shadows;

import java.io.IOException;

/**
 * The app's own start for tests and the start command: runs the backend stand-in on loopback and points
 * the SDK's and the app's URL settings at it before IdCapThatApplication starts the SDK. Like an install
 * of a targetSdk 22 app, every permission the manifest asks for is granted.
 */
public class LocalBackendApplication extends IdCapThatApplication {

    private static BackendServer backend;

    public static synchronized BackendServer backend() {
        if (backend == null) {
            try {
                backend = BackendServer.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return backend;
    }

    @Override
    public void onCreate() {
        try {
            Shadows.shadowOf(this).grantPermissions(getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        BackendServer server = backend();
        getSharedPreferences("quaderia.sdk.preferences", MODE_PRIVATE).edit()
                .putString("core_url", server.getCoreUrl()).putString("analytics_url", server.getAnalyticsUrl()).commit();
        getSharedPreferences("caption.preferences", MODE_PRIVATE).edit()
                .putString("captions_url", server.getCaptionsUrl()).putString("upload_url", server.getImageUploadUrl()).commit();
        super.onCreate();
    }
}
