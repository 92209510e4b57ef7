/*
 * Starts an autofocus, with the viewfinder image, on touches of the preview while the surface is
 * ready.
 */
package com.quaderia.idcapthat2.camera;

import android.view.MotionEvent;
import android.view.View;

class FocusTouchListener implements View.OnTouchListener {

    final CameraActivity activity;

    FocusTouchListener(CameraActivity activity) {

        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        if (activity.surfaceReady)
            activity.cameraController.autoFocus(activity, activity.viewfinder);

        // Returning true keeps move and up events coming to this listener, and each of them
        // requests another focus.
        return true;    // Consume the event.
    }
}
