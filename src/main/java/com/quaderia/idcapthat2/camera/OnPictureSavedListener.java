/*
 * Receives the Uri of a picture saved by PictureSaveTask, or null when saving failed.
 */
package com.quaderia.idcapthat2.camera;

import android.net.Uri;

public interface OnPictureSavedListener {

  public void onPictureSaved(Uri fileUri);
  
}
