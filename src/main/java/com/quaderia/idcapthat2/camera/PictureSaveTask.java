/*
 * Turns the first CameraFrame given to execute into an upright JPEG in the cache directory, on a
 * background thread. saveFrame encodes raw frames to JPEG, decodes them to a Bitmap, rotates the
 * Bitmap and writes it at quality 90. onPostExecute then passes the file Uri, or null after an
 * IOException, to the listener.
 */
package com.quaderia.idcapthat2.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class PictureSaveTask extends AsyncTask<CameraFrame, Void, Uri> {

  private Context context;
  private OnPictureSavedListener listener;

  @Override
  protected void onPostExecute(Uri uri) {
    notifyListener(uri);
  }

  /**
   * Scales x by -1, mirroring the image horizontally; used only for front-facing frames.
   */
  private static float[] flipMatrixValues = {
      -1, 0, 0,
      0, 1, 0,
      0, 0, 1
  };
  private static Matrix flipMatrix = new Matrix();
  static {
    flipMatrix.setValues(flipMatrixValues);
  }

  public PictureSaveTask(Context context, OnPictureSavedListener callback) {
    this.context = context;
    this.listener = callback;
  }

  @Override
  protected Uri doInBackground(CameraFrame... params) {
    return saveFrame(params);
  }

  protected Uri saveFrame(CameraFrame... params) {
    FlurryAgent.logEvent("TaskPictureSave", true);
    long t1 = System.currentTimeMillis();
    CameraFrame frame = params[0];
    String fileName = String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".jpg";
    File storedFile = new File(context.getCacheDir(), fileName);
    byte[] jpegData;
    if (!frame.isJpeg) {
      ByteArrayOutputStream jpegWriter = new ByteArrayOutputStream();
      // Raw frames are encoded at quality 94 using the width and height stored in the frame.
      YuvImage image = new YuvImage(frame.data, ImageFormat.NV21, frame.width, frame.height, null);
      image.compressToJpeg(new Rect(0, 0, frame.width, frame.height), 94, jpegWriter);
      jpegData = jpegWriter.toByteArray();
    }
    else {
      jpegData = frame.data;
    }
    try {
      Bitmap bitmap =
          BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length);
      Matrix rMatrix = new Matrix();
      // Back-camera frames turn 90 degrees, front-camera frames turn 270 and are then mirrored. A
      // 640x480 frame comes out 480x640 either way.
      if (frame.frontFacing) {
        rMatrix.postRotate(270);
        rMatrix.postConcat(flipMatrix);
      }
      else {
        rMatrix.postRotate(90);
      }
      Bitmap rotatedPic =
          Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rMatrix, true);
      // Before Honeycomb, bitmap pixels live outside the Java heap, so the unrotated copy is freed
      // at once.
      if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
        bitmap.recycle();
      }
      FileOutputStream outFile = new FileOutputStream(storedFile);
      rotatedPic.compress(Bitmap.CompressFormat.JPEG, 90, outFile);
      outFile.close();
    }
    catch (IOException e) {
      Log.e(this.toString(), "Failed to save file to storage.");
      return null;
    }
    Log.d(this.toString(), "Image converted and saved in " + (System.currentTimeMillis() - t1)
        + " ms.");
    FlurryAgent.endTimedEvent("TaskPictureSave");
    return Uri.fromFile(storedFile);
  }

  protected void notifyListener(Uri uri) {
    listener.onPictureSaved(uri);
  }
}
