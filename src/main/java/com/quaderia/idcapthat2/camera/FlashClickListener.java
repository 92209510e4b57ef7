/*
 * Changes the flash mode through toggleFlashMode on click, then refreshes the flash button so its
 * icon matches the new mode.
 */
package com.quaderia.idcapthat2.camera;

import android.view.View;

class FlashClickListener implements View.OnClickListener {

    final CameraActivity activity;

    FlashClickListener(CameraActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        activity.cameraController.toggleFlashMode();
        activity.updateFlashButton();
    }
}
