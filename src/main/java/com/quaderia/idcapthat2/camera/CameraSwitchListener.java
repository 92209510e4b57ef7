/*
 * Switches cameras on click: the open camera is released, CameraHelper moves to the next camera,
 * and the new one is opened and bound to the preview holder.
 */
package com.quaderia.idcapthat2.camera;

import android.view.View;

class CameraSwitchListener implements View.OnClickListener {

    final CameraActivity activity;

    CameraSwitchListener(CameraActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        // Release the current camera before switching.
        if (activity.cameraController.getCamera() != null)
            activity.cameraController.releaseCamera();

        activity.cameraController.switchCamera();

        // Restart preview with the new camera.
        if (activity.cameraController.openCamera() != null) {
            activity.cameraController.setPreviewSurface(activity.previewView.getHolder());

            // The preview is resized and started only if the surface exists; otherwise only the
            // holder is set and the flash button refreshed.
            if (activity.surfaceReady) {
                activity.previewView.setCameraPreviewSize(
                        activity.cameraController.getPreviewSize());
                activity.cameraController.startPreview();
            }

            activity.updateFlashButton();
        }
    }
}
