package com.quaderia.idcapthat2;

import com.quaderia.backend.BackendServer;

import java.io.IOException;

/**
 * The app's own start for tests and the start command: runs the backend stand-in on loopback and points
 * the SDK's and the app's URL settings at it before IdCapThatApplication starts the SDK.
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
        BackendServer server = backend();
        getSharedPreferences("quaderia.sdk.preferences", MODE_PRIVATE).edit()
                .putString("core_url", server.getCoreUrl()).putString("analytics_url", server.getAnalyticsUrl()).commit();
        getSharedPreferences("caption.preferences", MODE_PRIVATE).edit()
                .putString("captions_url", server.getCaptionsUrl()).putString("upload_url", server.getImageUploadUrl()).commit();
        super.onCreate();
    }
}
