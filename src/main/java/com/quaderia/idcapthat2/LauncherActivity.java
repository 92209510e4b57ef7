/*
 * Entry screen that starts the caption sync service, calls the share-app registry with the
 * application context, and at once asks CameraActivity for pictures. The camera's reply decides
 * what comes next: an OK result passes its "pictures" list unchanged to CapActivity, and every
 * reply finishes this activity. The lifecycle hooks pair the Flurry session start and end with
 * onStart and onStop, and the Xplode resume and pause calls with onResume and onPause.
 */
package com.quaderia.idcapthat2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.quaderia.idcapthat2.camera.CameraActivity;
import com.quaderia.idcapthat2.cap.CapActivity;
import com.quaderia.idcapthat2.db.CaptionsUpdater;
import com.quaderia.idcapthat2.image.ShareAppRegistry;
import com.quaderia.sdk.Xplode;

/**
 * Start screen: starts the caption sync, warms the share targets and opens the camera. Its
 * pictures go on to the Cap screen; a cancelled camera ends the app.
 */
public class LauncherActivity extends Activity {

    /**
     * Request code that onActivityResult checks to recognise the camera's reply.
     */
    private static final int REQUEST_CAMERA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(this, CaptionsUpdater.class));
        ShareAppRegistry.getInstance(getApplicationContext());
        // A saved state means the activity is being recreated while the camera request is still
        // outstanding, so starting it again would open a second camera.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(this, CameraActivity.class), REQUEST_CAMERA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            startActivity(new Intent(this, CapActivity.class)
                    .putParcelableArrayListExtra("pictures", data.getParcelableArrayListExtra("pictures")));
        }
        // This runs for every request and result code, so the launcher closes whether or not
        // CapActivity was started.
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Xplode.onResume(this);
        FlurryAgent.onPageView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Xplode.onPause(this);
    }
}
