/*
 * onPreExecute runs on the UI thread, stops the preview and shows the spinner in SharingActivity's
 * shared field. doInBackground turns several pictures into one GIF or takes the single JPEG, posts
 * it, and reads back a URL; any failure yields null. onUploadFinished then shows the error dialog,
 * or stores the URL and passes it to shareUrl, and restarts the preview.
 */
package com.quaderia.idcapthat2.sharing;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.quaderia.idcapthat2.image.ImageUtils;
import com.quaderia.idcapthat2.image.ShareAppType;
import com.quaderia.sdk.internal.utils.HttpRequests;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// Uploads the captured image (or a GIF built from several frames) and
// hands the returned URL on for sharing.
class UploadTask extends AsyncTask<List<Uri>, Object, String> {

    private ShareAppType appType;
    private String packageName;
    private String activityName;
    final SharingActivity activity;

    public UploadTask(
        SharingActivity activity,
        ShareAppType appType,
        String packageName,
        String className) {

        this.activity = activity;
        this.appType = appType;
        this.packageName = packageName;
        this.activityName = className;
    }

    @Override
    protected void onPreExecute() {

        // The preview exists only after onResume, hence the null check.
        if (activity.imagePreviewHelper != null) {
            activity.imagePreviewHelper.stopLoop();
        }

        // Stored on the activity so onUploadFinished, FacebookShareCallback or onPause can dismiss
        // it.
        activity.exportProgressDialog = new ExportProgressDialog();
        activity.exportProgressDialog.show(activity.getSupportFragmentManager(), "ExportProgress");
    }

    @Override
    protected String doInBackground(List<Uri>... images) {
        // Only the first list passed to execute is used.
        List<Uri> capturedImages = images[0];
        Uri fileUri = null;
        String mimeType = null;

        // Do we have a GIF or a single frame?
        try {
            if (capturedImages.size() > 1) {
                // Every upload writes the same cap.gif in the external cache directory, replacing
                // the one before.
                File outputFile = new File(activity.getExternalCacheDir(), "cap.gif");
                fileUri = ImageUtils.createGif(activity, outputFile.getAbsolutePath(), capturedImages);
                mimeType = "image/gif";
            } else {
                fileUri = capturedImages.get(0);
                mimeType = "image/jpeg";
            }
        } catch (IOException ex) {
            // A failed GIF build returns null, which leads to the error dialog without any log
            // entry.
            return null;
        }

        // The endpoint comes from the upload_url preference in caption.preferences, with a
        // built-in default. The body is the image stream with its MIME type, and a missing file
        // raises an IOException that is caught below.
        try {
            // The response is a JSON object with a "url" field.
            String jsonString = HttpRequests.post(
                activity.getSharedPreferences("caption.preferences", Context.MODE_PRIVATE)
                    .getString("upload_url", "https://backend.example/rest/v1/ict-device/image"),
                mimeType,
                activity
                    .getApplicationContext()
                    .getContentResolver()
                    .openInputStream(fileUri)).getBody();
            Log.d(toString(), jsonString);
            // A body that is not a JSON object, or one without "url", throws JSONException and
            // yields null.
            JSONObject jsonObject = new JSONObject(jsonString);
            return jsonObject.getString("url");
        } catch (JSONException ex) {
            Log.e(toString(), "Failed to parse server response.", ex);
            FlurryAgent.onError(
                "ShareServerJSONError", ex.getMessage(), ex.getClass().toString());
            return null;
        } catch (IOException ex) {
            Log.e(toString(), "Failed to upload image!", ex);
            FlurryAgent.onError(
                "ShareServerIOError", ex.getMessage(), ex.getClass().toString());
            return null;
        }
    }

    @Override
    protected void onPostExecute(String url) {
        onUploadFinished(url);
    }

    /**
     * The spinner is dismissed unless this is a successful Facebook upload. FACEBOOK with a URL
     * keeps it through login and posting, FACEBOOK with null dismisses it, and NEEDS_UPLOAD always
     * dismisses it.
     */
    protected void onUploadFinished(String url) {
        
        if ((appType != ShareAppType.APP_TYPE_FACEBOOK || url == null) &&
            activity.exportProgressDialog != null) {
            activity.exportProgressDialog.dismiss();
            activity.exportProgressDialog = null;
        }

        if (url == null) {
            new UploadErrorDialog().show(activity.getSupportFragmentManager(), "UploadError");
        } else {
            // Saved before sharing so that a retry in performShare reuses it without uploading
            // again.
            activity.uploadedUrl = url;
            activity.shareUrl(appType, packageName, activityName, url);
        }
        
        // Restarts the loop that onPreExecute stopped.
        if (activity.imagePreviewHelper != null) {
            activity.imagePreviewHelper.startLoop();
        }
    }
}
