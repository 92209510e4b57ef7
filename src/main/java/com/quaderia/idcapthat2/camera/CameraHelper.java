/*
 * Owns the single Camera used for capture. It picks a camera at construction and opens and
 * configures it in openCamera. Preview start and release are handed to StartPreviewTask and
 * ReleaseCameraTask, which read and write its camera, previewSize, surfaceHolder and previewing
 * fields directly. Release runs off the calling thread, so openCamera, toggleFlashMode and
 * releaseCamera first block in waitForRelease until the last release has finished. Autofocus
 * requests are gated by the focusing flag, which AutoFocusListener clears.
 */
package com.quaderia.idcapthat2.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;

import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CameraHelper {

  /**
   * Null when the opened camera reports no flash modes; toggleFlashMode then returns the mode
   * unchanged.
   */
  private List<String> supportedFlashModes;
  private String flashMode;
  /**
   * Position in cameraIds of the camera openCamera will open; it stays -1 when the device has no
   * cameras.
   */
  private int cameraIndex = -1;
  private List<Integer> cameraIds;
  /**
   * hasFlash is the device feature; flashEnabled also turns false when the opened camera lists no
   * flash modes.
   */
  private boolean flashEnabled = false;
  private boolean hasFlash = false;
  /**
   * True only when densityDpi equals DENSITY_MEDIUM; it lowers the preview width limit in
   * openCamera from 640 to 320.
   */
  private boolean highDensity = false;
  
  private StartPreviewTask startPreviewTask;
  /**
   * Kept so waitForRelease can block on it; it is never cleared, so get() on a finished task
   * returns at once.
   */
  private ReleaseCameraTask releaseTask;
  

  Size previewSize;
  Camera camera = null;
  SurfaceHolder surfaceHolder = null;
  private boolean frontCamera = false;
  /**
   * Set by autoFocus and cleared by AutoFocusListener or when the autofocus call throws; while
   * true, further focus requests are ignored.
   */
  boolean focusing = false;
  boolean previewing = false;

  public CameraHelper(Context baseContext) {
    highDensity = baseContext.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_MEDIUM;
    
    flashEnabled = hasFlash = baseContext.getPackageManager().hasSystemFeature(
        PackageManager.FEATURE_CAMERA_FLASH);

    initCameraIds();
  }

  public Size getPreviewSize() {
    return previewSize;
  }

  /**
   * Lists every camera index and selects the last back-facing one; if none faces back, index 0 is
   * selected and marked front-facing. Example: camera 0 back and camera 1 front gives cameraIndex
   * 0 and frontCamera false.
   */
  private void initCameraIds() {
    cameraIds = new ArrayList<Integer>();
    for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
      CameraInfo info = new CameraInfo();
      Camera.getCameraInfo(i, info);
      cameraIds.add(i);
      if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
        cameraIndex = cameraIds.size() - 1;
        frontCamera = false;
      }
    }

    if ((cameraIndex < 0) && (cameraIds.size() > 0)) {
      cameraIndex = cameraIds.get(0);
      frontCamera = true;
    }
  }

  /**
   * Moves to the first index other than the current one and records whether it faces front; only
   * the next openCamera uses it. With indices 0 and 1 it alternates, and with a single camera
   * nothing changes.
   */
  public void switchCamera() {
    for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
      if (cameraIndex == i) {
        continue;
      }
      cameraIndex = i;
      CameraInfo info = new CameraInfo();
      Camera.getCameraInfo(cameraIndex, info);
      frontCamera = (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
      break;
    }
  }

  public int getCameraCount() {
    return Camera.getNumberOfCameras();
  }

  public boolean hasFlash() {
    return flashEnabled;
  }

  public Camera openCamera() {
    // Waiting before the null check lets a pending asynchronous release finish clearing camera
    // first.
    waitForRelease();
    
    if (camera != null) {
      releaseCamera();
    }
    
    //Wait if async release camera is running
    waitForRelease();

    // With no cameras cameraIndex is -1, so no open is attempted.
    if (cameraIds.size() < 1) {
      return null;
    }

    try {
      camera = Camera.open(cameraIds.get(cameraIndex));
    }
    catch (Exception e) {
      // The retry runs only if a Camera object is still held; it is released and the open is
      // repeated once.
      try {
        if (camera == null) {
          return null;
        }
        camera.release();
        camera = Camera.open(cameraIds.get(cameraIndex));
      }
      catch (Exception e2) {
        Log.e("CameraHelper",
            "Failed to initialize camera ID " + String.valueOf(cameraIds.get(cameraIndex)), e2);
        FlurryAgent.onError("OpenCameraError", e.getMessage(), e.getClass().toString());
        return null;
      }
    }

    camera.setDisplayOrientation(90);
    Parameters previewParams = camera.getParameters();

    if (previewParams == null) {
      camera.release();
      camera = null;
      return null;
    }

    previewParams.setPreviewFormat(ImageFormat.NV21);
    // The result is discarded: the call only probes the parameters, and a NullPointerException
    // from it releases the camera and aborts the open.
    try {
      previewParams.getSupportedPreviewFormats();
    }
    catch (NullPointerException e) {
      Log.e(this.toString(), "Failed to initialize camera, broken preview enumeration!");
      camera.release();
      camera = null;
      return null;
    }

    // Prefers continuous picture focus, then continuous video, then auto; with none of these the
    // driver's default stays.
    List<String> supportedFocusModes = previewParams.getSupportedFocusModes();
    if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
      previewParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
    }
    else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
      previewParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
    }
    else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
      previewParams.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
    }

    supportedFlashModes = previewParams.getSupportedFlashModes();
    if (supportedFlashModes != null && supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
      previewParams.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
    }
    
    if(supportedFlashModes == null) {
      flashEnabled = false;
    }
    else {
      flashEnabled = hasFlash;
    }
        
    // The recording hint is set for this one device name only.
    if(Build.DEVICE.equals("mako")) {
      previewParams.setRecordingHint(true);
    }
    
    // A one-element array, so the comparator, which reads element 0 on every compare, can be moved
    // to 640 for picture sizes without a new instance. Example: limit 320 with 800x600, 640x480
    // and 320x240 picks 320x240, while limit 640 picks 640x480.
    int[] desiredWidth = {(highDensity ? 320 : 640)};
    List<Size> previewSizes = previewParams.getSupportedPreviewSizes();
    PreviewSizeComparator sizeComparator = new PreviewSizeComparator(this, desiredWidth);
    Collections.sort(previewSizes, sizeComparator);
    // Not set on these parameters here; StartPreviewTask applies it before each preview start.
    previewSize = previewSizes.get(0);
    
    List<Size> pictureSizes = previewParams.getSupportedPictureSizes();
    desiredWidth[0] = 640;
    Collections.sort(pictureSizes, sizeComparator);
    previewParams.setPictureSize(pictureSizes.get(0).width, pictureSizes.get(0).height);
    
    previewParams.setJpegQuality(97);
    
    
    Log.d(this.toString(), "Chose " + pictureSizes.get(0).width + "x" + pictureSizes.get(0).height
        + " as picture size.");
    
    camera.setParameters(previewParams);
    // Read back from the parameters, since FLASH_MODE_AUTO is set only when it is supported.
    flashMode = previewParams.getFlashMode();

    return camera;
  }

  /**
   * Returns the current camera, possibly null, without opening one.
   */
  public Camera getCamera() {
   return  acquireCamera(false);
  }
  
  public Camera acquireCamera(boolean open){
    if (open && camera == null) {
    	openCamera();
    }
    return camera;
  }

  /**
   * Opens only when asked and no camera exists; if opening fails, no preview is started.
   */
  public void openAndStartPreview(boolean open) {
    if (open && camera == null) {
      openCamera();
    }
    if (camera != null) {
      startPreview();
    }
  }
  
  public void startPreview() {
    if (camera != null) {
      // The preview starts on a background thread, so previewing stays false until that task has
      // run.
      startPreviewTask = new StartPreviewTask(this);
      startPreviewTask.execute();
    }
  }

  /**
   * Runs on the caller's thread; ReleaseCameraTask also calls it from its background thread.
   */
  public void stopPreview() {
    if (camera != null) {
      previewing = false;
      camera.stopPreview();
    }
  }

  /**
   * Synchronized together with the focusing flag, so only one autofocus request is outstanding;
   * the view shown here is hidden by AutoFocusListener.
   */
  public synchronized void autoFocus(Context c, View view) {
    if (camera == null) {
      return;
    }
    if (!focusing) {
      try {
        focusing = true;

        if (view != null) {
          view.setVisibility(View.VISIBLE);
        }
        
        camera.autoFocus(new AutoFocusListener(this, c, view));
      }
      catch (RuntimeException e) {
        // Reset here because no callback will arrive to clear it.
        focusing = false;
        Log.w("CameraHelper", "Autofocus has failed.");
      }

    }
  }

  public void setPreviewSurface(SurfaceHolder surfaceHolder) {
    if (surfaceHolder != null) {
      surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

      // Kept so that StartPreviewTask attaches it on later preview starts.
      this.surfaceHolder = surfaceHolder;

      if (camera != null) {
        try {
          camera.setPreviewDisplay(surfaceHolder);
        }
        catch (IOException e) {
          Log.e(this.toString(), "Failed to switch camera display surface!");
        }
      }
    }
  }

  public String getFlashMode() {
    // Null while no camera is open, even though flashMode keeps its last value.
    return camera == null ? null : flashMode;
  }

  public String toggleFlashMode() {
    waitForRelease();
    if (camera == null) {
      return null;
    }
    // Without a flash mode list, as on a front camera without flash, there is nothing to cycle.
    if (supportedFlashModes == null) {
      return flashMode;
    }
    Camera.Parameters camParams = camera.getParameters();

    // Cycle off -> on -> auto -> off, skipping modes the camera doesn't support
    if (flashMode.equals(Parameters.FLASH_MODE_OFF)) {
      if (supportedFlashModes.contains(Parameters.FLASH_MODE_ON)) {
        camParams.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
        flashMode = Parameters.FLASH_MODE_ON;
      }
    }
    else if (flashMode.equals(Parameters.FLASH_MODE_ON)) {
      if (supportedFlashModes.contains(Parameters.FLASH_MODE_AUTO)) {
        camParams.setFlashMode(Parameters.FLASH_MODE_AUTO);
        flashMode = Parameters.FLASH_MODE_AUTO;
      }
      else {
        camParams.setFlashMode(Parameters.FLASH_MODE_OFF);
        flashMode = Parameters.FLASH_MODE_OFF;
      }
    }
    else if (flashMode.equals(Parameters.FLASH_MODE_AUTO)) {
      camParams.setFlashMode(Parameters.FLASH_MODE_OFF);
      flashMode = Parameters.FLASH_MODE_OFF;
    }

    try {
      camera.setParameters(camParams);
    }
    catch (RuntimeException e) {
      Log.e(this.toString(), "Failed to set flash mode do " + flashMode);
      FlurryAgent.onError("FlashSwitchError", "Failed to switch flash to " + flashMode, e.getMessage());
      // The driver kept its mode, so the field follows it again.
      flashMode = camera.getParameters().getFlashMode();
    }
    return flashMode;
  }

  /**
   * From Honeycomb on, execute() runs tasks one at a time on a shared serial executor. The thread
   * pool lets the release run without queuing behind tasks such as StartPreviewTask.
   */
  public void releaseCamera() {
    waitForRelease();
    releaseTask = new ReleaseCameraTask(this);
    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
      releaseTask.execute();
      return;
    }
    
    releaseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }
  
  /**
   * Blocks the caller until the last release task finishes; interruption and task failures are
   * only printed, and the caller goes on.
   */
  private void waitForRelease() {
    if(releaseTask != null) {
      try {
        releaseTask.get();
      } catch(Exception e) {
        e.printStackTrace();
      }
    }
  }

  public boolean isFrontCamera() {
    return frontCamera;
  }

  public boolean isPreviewing() {
    return previewing;
  }
}
