/*
 * Hands the Uri of a saved single photo to addCapture on the activity held by the
 * PhotoCaptureCallback that created this listener.
 */
package com.quaderia.idcapthat2.camera;

import android.net.Uri;

class CaptureResultListener implements OnPictureSavedListener {

    final PhotoCaptureCallback photoCallback;

    CaptureResultListener(PhotoCaptureCallback photoCallback) {

        this.photoCallback = photoCallback;
    }

    @Override
    public void onPictureSaved(Uri generatedUri) {

        photoCallback.activity.addCapture(generatedUri);
    }
}
