/*
 * Stores the GIF checkbox state in the activity's gifMode flag and refreshes the flash button,
 * which is hidden while GIF mode is on.
 */
package com.quaderia.idcapthat2.camera;

import android.widget.CompoundButton;

class GifModeToggleListener implements CompoundButton.OnCheckedChangeListener {

    final CameraActivity activity;

    GifModeToggleListener(CameraActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        activity.gifMode = isChecked;
        activity.updateFlashButton();
    }
}
