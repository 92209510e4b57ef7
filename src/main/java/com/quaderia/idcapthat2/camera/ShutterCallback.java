/*
 * Called once a GIF frame is saved: plays the camera click sound from the raw resources and adds
 * the saved Uri to the activity's captures.
 */
package com.quaderia.idcapthat2.camera;

import android.net.Uri;

import com.quaderia.idcapthat2.R;
import com.quaderia.idcapthat2.image.ClipPlayer;

class ShutterCallback implements OnPictureSavedListener {

    final CameraActivity activity;

    ShutterCallback(CameraActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onPictureSaved(Uri captured) {

        new ClipPlayer(activity, R.raw.camera_click).playClip();
        activity.addCapture(captured);
    }
}
