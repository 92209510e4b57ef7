/*
 * Receives the JPEG data from Camera.takePicture, switches the activity to its review state and
 * saves the image off the UI thread, with CaptureResultListener passing the saved Uri to
 * addCapture.
 */
package com.quaderia.idcapthat2.camera;

import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;

class PhotoCaptureCallback implements Camera.PictureCallback {

    final CameraActivity activity;

    PhotoCaptureCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(byte[] imageData, Camera camera) {

        // Cleared first so the review does not show an earlier capture while this one saves.
        activity.previewImage.setImageDrawable(null);
        activity.setUiState(CaptureState.STATE_PREVIEW);

        // Start asynchronous image saving and post completion message
        activity.captureTask = new PictureSaveTask(activity, new CaptureResultListener(this));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            activity.captureTask.execute(new CameraFrame(imageData, activity.cameraController.isFrontCamera()));
        else
            activity.captureTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    new CameraFrame(imageData, activity.cameraController.isFrontCamera()));
    }
}
