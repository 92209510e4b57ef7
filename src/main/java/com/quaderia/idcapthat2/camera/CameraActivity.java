/*
 * Runs a camera capture screen that moves between the CaptureState values it handles: pre-capture
 * with a live preview, a review of what was taken, and taking GIF frames one tap at a time.
 * onResume registers the activity as the surface callback and opens the camera off the UI thread
 * with CameraInitTask, while setUiState and the surface callbacks stop and restart the preview
 * through CameraHelper. A single photo goes from Camera.takePicture into PhotoCaptureCallback, and
 * a GIF frame goes from a one-shot preview callback into onPreviewFrame. Each is saved by a
 * PictureSaveTask with a listener whose onPictureSaved passes the Uri to addCapture. The collected
 * Uris are returned in the result intent under "pictures" and are kept across recreation through
 * the saved instance state.
 */
package com.quaderia.idcapthat2.camera;

import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.quaderia.idcapthat2.R;
import com.quaderia.idcapthat2.image.AnimatedPreview;
import com.quaderia.idcapthat2.image.ImageCache;
import com.quaderia.idcapthat2.image.ImageUtils;
import com.quaderia.sdk.Xplode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class CameraActivity extends FragmentActivity implements
                                                     Camera.PreviewCallback,
                                                     SurfaceHolder.Callback {

    /**
     * Package-private so the listener and task classes in this package can drive the camera
     * directly.
     */
    CameraHelper cameraController;
    AspectCorrectedSurfaceView previewView;

    ImageView previewImage;
    ImageView viewfinder;
    private ImageButton takePictureButton;
    private Button leftButton;
    private Button rightButton;
    private ImageButton switchCamButton;
    private ImageButton flashButton;
    private TextView bottomText;
    private TextView counterText;
    private CheckBox gifCheckBox;

    /**
     * Current screen state; setUiState compares against it and assigns it only after the views and
     * preview are switched.
     */
    private CaptureState uiState;
    /**
     * Uris of saved captures in the order taken; addCapture keeps at most 20 of them.
     */
    private ArrayList<Uri> capturedUris;

    /**
     * Cleared in surfaceDestroyed and set in surfaceCreated; capture clicks, tap-to-focus and the
     * preview restarts in setUiState and CameraSwitchListener are skipped while it is false.
     */
    boolean surfaceReady = true;
    /**
     * Set by GifModeToggleListener; decides whether takePhoto grabs a preview frame or takes a
     * full picture.
     */
    boolean gifMode = false;

    // Tasks and the GIF player.
    PictureSaveTask captureTask;
    /**
     * Kept so surfaceChanged can wait for the camera to finish opening before it restarts the
     * preview.
     */
    private CameraInitTask initTask;
    private AnimatedPreview gifPlayer = null;

    /**
     * Views are bound before the CameraHelper and listeners are created, because bindListeners
     * attaches handlers to those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_camera);

        bindViews();

        cameraController = new CameraHelper(this);
        capturedUris = new ArrayList<Uri>();
        bindListeners();

        // Hide the camera swap button if the device only has one
        if (cameraController.getCameraCount() < 2)
            switchCamButton.setVisibility(View.GONE);

        // Restore the activity state if present
        if (savedInstanceState == null) {
            // A fresh start begins in pre-capture; the camera itself is opened later, in onResume.
            uiState = CaptureState.STATE_PRE_CAPTURE;
        }
        else {
            gifMode = savedInstanceState.getBoolean("state.gifmode");
            // Replaces the empty list created above with the restored Uris.
            capturedUris = savedInstanceState.getParcelableArrayList("state.imagestaken");
            // Set first because setUiState switches on the previous state and a switch on a null
            // enum throws; if the saved state was also PRE_CAPTURE, the next call returns early.
            uiState = CaptureState.STATE_PRE_CAPTURE;
            // The saved ordinal is mapped back through CaptureState.values(), so it depends on the
            // enum's constant order.
            setUiState(CaptureState.values()[savedInstanceState.getInt("state.uistate")]);
        }
    }

    private void bindViews() {

        previewView = new AspectCorrectedSurfaceView(this);
        RelativeLayout rootLayout = (RelativeLayout)findViewById(R.id.camera_rootview);
        // Inserted at index 0 so the preview is drawn beneath every other control in the root
        // layout.
        rootLayout.addView(previewView, 0);

        previewImage = (ImageView)findViewById(R.id.camera_preview_image);
        viewfinder = (ImageView)findViewById(R.id.camera_viewfinder);
        takePictureButton = (ImageButton)findViewById(R.id.camera_btn_take_picture);
        leftButton = (Button)findViewById(R.id.camera_btn_left);
        rightButton = (Button)findViewById(R.id.camera_btn_right);
        switchCamButton = (ImageButton)findViewById(R.id.camera_btn_switch_cam);
        flashButton = (ImageButton)findViewById(R.id.camera_btn_flash);
        bottomText = (TextView)findViewById(R.id.camera_text_bottom);
        counterText = (TextView)findViewById(R.id.camera_txt_counter);
        gifCheckBox = (CheckBox)findViewById(R.id.camera_chk_gif);
    }

    /**
     * Stops GIF playback, detaches the surface callback so surface events no longer reach a paused
     * activity, and releases the camera; onResume reverses these steps.
     */
    @Override
    protected void onPause() {

        super.onPause();
        Xplode.onPause(this);

        stopGifPlayer();
        previewView.getHolder().removeCallback(this);
        cameraController.releaseCamera();
    }

    @Override
    protected void onResume() {

        super.onResume();
        Xplode.onResume(this);
        // Re-registers the callback removed in onPause; before Honeycomb the holder is also set to
        // push buffers, which those versions need for a camera preview.
        previewView.getHolder().addCallback(this);

        // Set the preview surface type in compatibility cases
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            previewView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // Open the camera off the UI thread
        if (uiState == CaptureState.STATE_PRE_CAPTURE ||
            uiState == CaptureState.STATE_TAKING_GIF) {

            // The camera is opened only in states that show a live preview, since the review state
            // shows the captured image instead; a new task is built each time because an AsyncTask
            // instance runs only once.
            initTask = new CameraInitTask(this);
            initTask.execute();
        }

        FlurryAgent.onPageView();
    }

    /*
	 * Flurry integration.
	 */
    
    @Override
	protected void onStart() {
		
		super.onStart();
		FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));
	}
    
    @Override
	protected void onStop() {
		
		super.onStop();
		ImageCache.clearCache();
		FlurryAgent.onEndSession(this);
	}

    /*
     * General UI callbacks
     */

    final void takePhoto() {

        // Ignored unless the preview is running, so taps while the camera is closed or during
        // review do nothing.
        if (cameraController.isPreviewing()) {

            // Both bottom buttons stay disabled until addCapture re-enables them after the capture
            // is saved.
            leftButton.setEnabled(false);
            rightButton.setEnabled(false);

            Camera cam = cameraController.getCamera();
            if (gifMode) {

                // In GIF mode the next preview frame is delivered once to onPreviewFrame instead
                // of a full picture being taken.
                if (cam != null)
                    cam.setOneShotPreviewCallback(this);
            }
            else {

                // Only the fourth argument, the JPEG callback, is set, so PhotoCaptureCallback
                // receives compressed image data.
                cam.takePicture(null, null, null, new PhotoCaptureCallback(this));
            }
        }
    }

    /**
     * Deletes the saved files in the background, empties the list and returns to pre-capture,
     * which restarts the preview.
     */
    private void discardCaptures() {

        deleteImages(capturedUris);
        capturedUris.clear();
        setUiState(CaptureState.STATE_PRE_CAPTURE);
    }

    /**
     * Returns RESULT_OK with the Uris under "pictures" when anything was captured and
     * RESULT_CANCELED otherwise, logging an analytics event for either outcome before finishing.
     */
    private void finishWithResult() {

        Intent i = new Intent();
        if (capturedUris.size() > 0) {

        	Map<String, String> eventParams = new HashMap<>();
        	eventParams.put("GifMode", String.valueOf(gifMode));
        	eventParams.put("PicturesTaken", String.valueOf(capturedUris.size()));
        	FlurryAgent.logEvent("CameraPicturesTaken", eventParams);
            i.putParcelableArrayListExtra("pictures", capturedUris);
            setResult(RESULT_OK, i);
        }
        else {
        	
        	FlurryAgent.logEvent("CameraCanceled");
            setResult(RESULT_CANCELED);
        }

        finish();
    }

    /**
     * Drops all GIF frames without leaving STATE_TAKING_GIF, so the counter reads 0 and the
     * overlay image is cleared.
     */
    private void clearGifFrames() {

        deleteImages(capturedUris);
        capturedUris.clear();
        counterText.setText(String.valueOf(capturedUris.size()));
        previewImage.setImageDrawable(null);
    }

    private void deleteImages(List<Uri> images) {

        FileDeleteTask deleteTask = new FileDeleteTask(images);
        // From Honeycomb on, execute runs AsyncTasks one at a time, so the thread pool executor
        // lets deletion run alongside other tasks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            deleteTask.execute();
        else
            deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Handles the one-shot frame requested by takePhoto. In GIF mode the first frame moves
     * pre-capture into STATE_TAKING_GIF, and later frames hit setUiState's same-state early
     * return; without GIF mode it switches to STATE_PREVIEW.
     */
    @Override
    public void onPreviewFrame(byte[] imageData, Camera camera) {

        if (!gifMode)
            setUiState(CaptureState.STATE_PREVIEW);
        else
            setUiState(CaptureState.STATE_TAKING_GIF);

        // The raw frame bytes carry no dimensions, so the preview format and size are read from
        // the camera parameters and packed into the CameraFrame along with the front-camera flag.
        final Camera.Parameters params = camera.getParameters();
        final int imageFormat = params.getPreviewFormat();
        final Camera.Size size = params.getPreviewSize();

        assert(imageFormat == ImageFormat.NV21);

        CameraFrame newFrame = new CameraFrame(
                size.width,
                size.height,
                imageData,
                cameraController.isFrontCamera());

        // ShutterCallback plays the click sound and calls addCapture once this frame is saved;
        // captureTask always holds the latest save so onConfirmClicked can wait on it.
        captureTask = new PictureSaveTask(this, new ShutterCallback(this));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            captureTask.execute(newFrame);
        else
            captureTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, newFrame);
    }

    /**
     * Appends a saved capture, shows it scaled to the preview image's height, updates the counter
     * and re-enables the buttons that takePhoto disabled.
     */
    void addCapture(Uri capturedImage) {

        // With 20 already stored, the oldest file is deleted and removed first: the size drops to
        // 19, and the add below brings it back to 20.
        if (capturedUris.size() >= 20) {
            // Dispose of the oldest dude
            FileDeleteTask deleteTask = new FileDeleteTask(capturedUris.get(0));
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                deleteTask.execute();
            else
                deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            capturedUris.remove(0);
        }

        // Enqueue the current image and update the view
        capturedUris.add(capturedImage);
        try {
            previewImage.setImageBitmap(ImageUtils.decodeScaledBitmap(
                    this, capturedImage, previewImage.getHeight()));
        }
        catch (IOException e) {

            // File error encountered here, discard all data and reset
            capturedUris.clear();
            // On a decode failure every stored Uri is dropped and the screen returns to
            // pre-capture, restarting the preview.
            setUiState(CaptureState.STATE_PRE_CAPTURE);
        }

        // Update the counter label
        counterText.setText(String.valueOf(capturedUris.size()));

        leftButton.setEnabled(true);
        rightButton.setEnabled(true);
    }

    /**
     * Switches state in four steps: hide the views the old state showed, stop the preview when
     * leaving a live state, show the new state's views, then restart the preview when entering a
     * live state with a ready surface. uiState is assigned last, and updateFlashButton runs after
     * that so it reads the new state.
     */
    void setUiState(CaptureState newState) {

        // Repeated calls with the current state do nothing, so GIF frames after the first do not
        // restart the preview.
        if (uiState == newState)
            return;

        // First hide any view elements made visible by the previous state.
        switch (uiState) {

            case STATE_PRE_CAPTURE:
                leftButton.setVisibility(View.INVISIBLE);
                takePictureButton.setVisibility(View.INVISIBLE);
                gifCheckBox.setVisibility(View.INVISIBLE);
                switchCamButton.setVisibility(View.GONE);
                break;

            case STATE_PREVIEW:
                leftButton.setVisibility(View.INVISIBLE);
                rightButton.setVisibility(View.INVISIBLE);
                bottomText.setVisibility(View.INVISIBLE);
                previewImage.setVisibility(View.INVISIBLE);
                stopGifPlayer();
                break;

            case STATE_TAKING_GIF:
                leftButton.setVisibility(View.INVISIBLE);
                rightButton.setVisibility(View.INVISIBLE);
                previewImage.setVisibility(View.INVISIBLE);
                // Undoes the half opacity applied on entering STATE_TAKING_GIF; View.setAlpha
                // exists only from Honeycomb.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    previewImage.setAlpha(1.0f);
                counterText.setVisibility(View.INVISIBLE);
                takePictureButton.setVisibility(View.INVISIBLE);
                break;

            default:
                break;
        }

        // If leaving a state with a live preview, stop the preview
        if (uiState == CaptureState.STATE_PRE_CAPTURE ||
                uiState == CaptureState.STATE_TAKING_GIF) {

            // Leaving pre-capture or GIF taking stops the live preview; entering either of them
            // restarts it further down.
            cameraController.stopPreview();
        }

        // Make the new view elements for the current view visible.
        switch (newState) {

            case STATE_PRE_CAPTURE:
                gifCheckBox.setVisibility(View.VISIBLE);
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText(R.string.camera_cancel);
                takePictureButton.setVisibility(View.VISIBLE);
                flashButton.setVisibility(View.GONE);
                // Shown only when the device has more than one camera, matching the check in
                // onCreate.
                if (cameraController.getCameraCount() > 1)
                    switchCamButton.setVisibility(View.VISIBLE);
                else
                    switchCamButton.setVisibility(View.GONE);
                break;

            case STATE_PREVIEW:
                leftButton.setText(R.string.camera_retake);
                leftButton.setVisibility(View.VISIBLE);
                rightButton.setText(R.string.camera_use);
                rightButton.setVisibility(View.VISIBLE);
                bottomText.setVisibility(View.VISIBLE);
                previewImage.setVisibility(View.VISIBLE);

                // In GIF mode the review loops through all captured frames instead of showing one
                // image.
                if (gifMode)
                    startGifPlayer();
                break;

            case STATE_TAKING_GIF:
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText(R.string.camera_clear);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(R.string.camera_done);
                // From Honeycomb the latest frame stays visible at half opacity while frames are
                // taken; older versions hide the image because they lack setAlpha.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    previewImage.setVisibility(View.VISIBLE);
                    previewImage.setImageDrawable(null);
                    previewImage.setAlpha(0.5f);
                }
                else
                    previewImage.setVisibility(View.INVISIBLE);
                takePictureButton.setVisibility(View.VISIBLE);
                counterText.setVisibility(View.VISIBLE);
                counterText.setText(String.valueOf(capturedUris.size()));
                break;

            default:
                break;
        }

        // Restart the preview in cases where preview is shown
        if ((newState == CaptureState.STATE_TAKING_GIF ||
                newState == CaptureState.STATE_PRE_CAPTURE) && surfaceReady) {

            // Skipped while the surface is gone; surfaceChanged restarts the preview once a
            // surface exists.
            cameraController.openAndStartPreview(true);
        }

        // The focus viewfinder is hidden on every state change.
        viewfinder.setVisibility(View.INVISIBLE);

        uiState = newState;
        updateFlashButton();
    }

    /**
     * Stops the Gif preview loop if it's currently running.
     */
    private void stopGifPlayer() {

        if (gifPlayer != null)
            gifPlayer.stopLoop();
    }

    /**
     * Starts the Gif playback loop with the captured files.
     */
    private void startGifPlayer() {

        // The old loop is stopped before the field is replaced, since the reference to it is lost
        // afterwards; the new player reads the current list, so newly added frames are included.
        if (gifPlayer != null)
            gifPlayer.stopLoop();

        gifPlayer = new AnimatedPreview(this, previewImage, capturedUris);
        gifPlayer.startLoop();
    }

    /*
     * Activity View Callbacks
     */

    // The rules for the button are specified by the UI state.

    final void onRetakeClicked() {

        // In pre-capture the left button finishes without setting a result, so the caller gets the
        // default RESULT_CANCELED; in review it discards the captures, and during GIF taking it
        // clears the frames but stays in that state.
        switch (uiState) {

            case STATE_PRE_CAPTURE:
            	FlurryAgent.logEvent("CameraCanceled");
                finish();
                break;

            case STATE_PREVIEW:
            	FlurryAgent.logEvent("CameraPictureRetake");
                discardCaptures();
                break;

            case STATE_TAKING_GIF:
            	FlurryAgent.logEvent("CameraGifRetake");
                clearGifFrames();
                break;

            default:
                break;
        }
    }

    final void onConfirmClicked() {

        switch (uiState) {

            // Blocks the UI thread until the latest save task finishes, so its file is written
            // before the result is returned; interruption or failure is only logged, and the
            // activity still finishes.
            case STATE_PREVIEW:

                // Make sure the capture out operation is complete.
                if (captureTask != null) {
                    try {
                        captureTask.get();
                    } catch (InterruptedException e) {
                        Log.e(this.toString(), "Error with task get.", e);
                    } catch (ExecutionException e) {
                        Log.e(this.toString(), "Error with task get.", e);
                    }
                }

                finishWithResult();
                break;

            // With no frames the screen goes back to pre-capture; otherwise it switches to review,
            // where setUiState starts the GIF player.
            case STATE_TAKING_GIF:

                // Go back to capture if no GIF frames were taken.
                if (capturedUris.size() == 0)
                    setUiState(CaptureState.STATE_PRE_CAPTURE);
                else
                    setUiState(CaptureState.STATE_PREVIEW);
                break;

            default:
                break;
        }
    }

    /**
     * Each listener holds the activity and forwards to its package-private methods and fields.
     */
    private void bindListeners() {

        // Add click handling for various controls
        gifCheckBox.setOnCheckedChangeListener(new GifModeToggleListener(this));
        takePictureButton.setOnClickListener(new CaptureClickListener(this));
        leftButton.setOnClickListener(new CancelClickListener(this));
        rightButton.setOnClickListener(new ConfirmClickListener(this));

        // Focus the camera when the user touches the screen.
        previewView.setOnTouchListener(new FocusTouchListener(this));

        // Add a camera switching capability
        switchCamButton.setOnClickListener(new CameraSwitchListener(this));

        // Add a click listener for the flash button
        flashButton.setOnClickListener(new FlashClickListener(this));
    }

    /**
     * The flash button is shown only in pre-capture, for a camera with flash that is not the front
     * one, outside GIF mode; its icon follows the flash mode, and any other mode string leaves the
     * previous icon.
     */
    final void updateFlashButton() {

        if (uiState != CaptureState.STATE_PRE_CAPTURE) {
            flashButton.setVisibility(View.GONE);
            return;
        }

        if (cameraController != null) {

            // Hide the flash button if unavailable or not compatible
            if (!cameraController.hasFlash() ||
                    cameraController.isFrontCamera() ||
                    gifMode) {

                flashButton.setVisibility(View.GONE);
            } else {

                flashButton.setVisibility(View.VISIBLE);
                if (cameraController.getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF))
                    flashButton.setImageResource(R.drawable.ui_icon_flash_off);
                else if (cameraController.getFlashMode().equals(Camera.Parameters.FLASH_MODE_ON))
                    flashButton.setImageResource(R.drawable.ui_icon_flash_on);
                else if (cameraController.getFlashMode().equals(Camera.Parameters.FLASH_MODE_AUTO))
                    flashButton.setImageResource(R.drawable.ui_icon_flash_auto);
            }
        }
    }

    // Surface preview callback methods
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        cameraController.setPreviewSurface(holder);
        // The holder is handed to the helper before the flag is set, so code gated on surfaceReady
        // finds the surface already attached.
        surfaceReady = true;
    }

    /**
     * Waits for CameraInitTask so the camera is open, ignoring interruption or failure, then stops
     * and restarts the preview so it uses the new surface dimensions.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        // In states with a live preview, restart the preview for the new dimensions.
        if (uiState == CaptureState.STATE_PRE_CAPTURE ||
                uiState == CaptureState.STATE_TAKING_GIF) {

            try {
                initTask.get();
            } catch (InterruptedException e) {
            } catch (ExecutionException e) {
            }

            cameraController.stopPreview();
            cameraController.openAndStartPreview(true);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        // Cleared before the camera is released, so later clicks and state changes skip the
        // preview.
        surfaceReady = false;
        cameraController.releaseCamera();
    }

    /**
     * Writes the GIF flag, the Uris and the state ordinal under the keys that onCreate reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // Save other settings related to the state of the activity
        outState.putBoolean("state.gifmode", gifMode);
        outState.putParcelableArrayList("state.imagestaken", capturedUris);
        outState.putInt("state.uistate", uiState.ordinal());
    }
}
