/*
 * Starts the helper's camera preview on a background thread. It applies the previewSize chosen in
 * openCamera, attaches the stored surface holder, starts the preview and sets the helper's
 * previewing flag.
 */
package com.quaderia.idcapthat2.camera;

import android.hardware.Camera.Parameters;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

class StartPreviewTask extends AsyncTask<Void, Void, Void>{

  final CameraHelper owner;
  
  StartPreviewTask(CameraHelper owner) {
    this.owner = owner;
  }
  
  @Override
  protected Void doInBackground(Void... params) {
    synchronized(this) {
      if (owner.camera != null) {
        if (owner.previewSize != null) {
          Parameters previewParams = owner.camera.getParameters();
          previewParams.setPreviewSize(owner.previewSize.width, owner.previewSize.height);
          owner.camera.setParameters(previewParams);
        }

        try {
          // surfaceHolder is still null if setPreviewSurface was never called; a failure to attach
          // is only logged, and the preview starts anyway.
          owner.camera.setPreviewDisplay(owner.surfaceHolder);
        }
        catch (IOException e) {
          Log.e(this.toString(), "Failed to switch preview displays!");
        }
        owner.camera.startPreview();
        owner.previewing = true;
      }
      return null;
    }
  }
}
