/*
 * Forwards right button clicks to onConfirmClicked, which returns the result or ends GIF taking
 * depending on the state.
 */
package com.quaderia.idcapthat2.camera;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {

    final CameraActivity activity;

    ConfirmClickListener(CameraActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        activity.onConfirmClicked();
    }
}
