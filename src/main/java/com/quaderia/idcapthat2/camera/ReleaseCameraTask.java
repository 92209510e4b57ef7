/*
 * Releases the helper's camera on a background thread: it stops the preview, releases the driver
 * and clears owner.camera, and does nothing when none is open.
 */
package com.quaderia.idcapthat2.camera;

import android.os.AsyncTask;

class ReleaseCameraTask extends AsyncTask<Void, Void, Void> {
  
  final CameraHelper owner;
  
  ReleaseCameraTask(CameraHelper owner) {
    this.owner = owner;
  }
  
  @Override
  protected Void doInBackground(Void... params) {
    synchronized (this) {
      if (owner.camera != null) {
        owner.stopPreview();
        owner.camera.release();
        owner.camera = null;
      }
      return null;
    }
  }
  
}
