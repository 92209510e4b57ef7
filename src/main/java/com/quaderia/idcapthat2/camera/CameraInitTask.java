/*
 * Opens the camera through the activity's CameraHelper on a background thread and reports success
 * as whether a Camera object exists afterwards. Back on the UI thread, success passes the preview
 * size to the preview view and refreshes the flash button, while failure shows CameraErrorDialog.
 */
package com.quaderia.idcapthat2.camera;

import android.hardware.Camera;
import android.os.AsyncTask;
import android.util.Log;

class CameraInitTask extends AsyncTask<Void, Void, Boolean> {

    final CameraActivity activity;

    CameraInitTask(CameraActivity activity) {

        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        return initCamera(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {

        onCameraReady(result);
    }

    protected Boolean initCamera(Void... params) {

        // Open the camera.
        activity.cameraController.openCamera();
        // Success rests only on getCamera returning non-null afterwards, not on what openCamera
        // returns.
        boolean success = true;

        Camera cam = activity.cameraController.getCamera();
        if (cam == null) {

            Log.e(this.toString(), "Failed to initialize camera!");
            success = false;
        }

        return success;
    }

    protected void onCameraReady(Boolean success) {

        if (success) {

            activity.previewView.setCameraPreviewSize(activity.cameraController.getPreviewSize());
            activity.updateFlashButton();
        }
        else {

            // Alert the user, dismissing the dialog closes the camera
            CameraErrorDialog dialog = new CameraErrorDialog();
            // Shown through the support fragment manager under the tag "CameraError"; its dismiss
            // button finishes the activity.
            dialog.show(activity.getSupportFragmentManager(), "CameraError");
        }
    }
}
