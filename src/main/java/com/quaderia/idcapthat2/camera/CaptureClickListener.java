/*
 * Takes a photo or GIF frame on shutter button clicks, ignoring them while the preview surface is
 * not ready.
 */
package com.quaderia.idcapthat2.camera;

import android.view.View;

class CaptureClickListener implements View.OnClickListener {


    final CameraActivity activity;

    CaptureClickListener(CameraActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        if (activity.surfaceReady)
            activity.takePhoto();
    }
}
