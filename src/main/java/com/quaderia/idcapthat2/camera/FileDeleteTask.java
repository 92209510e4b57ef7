/*
 * Deletes local files on a background thread, given either one Uri or a list of them. The single
 * Uri takes precedence, and each path's delete result is ignored.
 */
package com.quaderia.idcapthat2.camera;

import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class FileDeleteTask extends AsyncTask<Void, Void, Void> {
  private Uri fileUri = null;
  private List<Uri> fileUris = null;

  public FileDeleteTask(Uri fileUri) {
    this.fileUri = fileUri;
  }

  public FileDeleteTask(List<Uri> fileUris) {
    // Copied so later changes to the caller's list don't alter what is deleted.
    this.fileUris = new ArrayList<Uri>(fileUris);
  }

  @Override
  protected Void doInBackground(Void... params) {
    return deleteFiles(params);
  }

  protected Void deleteFiles(Void... params) {
    if (fileUri != null) {
      new File(fileUri.getPath()).delete();
    }
    else {
      for (Uri uri : fileUris) {
        new File(uri.getPath()).delete();
      }
    }
    return null;
  }

}
