/*
 * Forwards left button clicks to onRetakeClicked, whose action depends on the activity's current
 * capture state.
 */
package com.quaderia.idcapthat2.camera;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final CameraActivity activity;

    CancelClickListener(CameraActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        activity.onRetakeClicked();
    }
}
