/*
 * Writes every frame as a JPEG to the external cache directory for sharing. onPreExecute halts the
 * preview loop and shows a progress dialog. The background step decodes, captions and compresses
 * each frame, and onPostExecute dismisses the dialog, restarts the loop and reports the URIs or a
 * failure to the callback.
 */
package com.quaderia.idcapthat2.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.FragmentActivity;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Task running in the background that handles writing image data to disk to
 * be shared.
 */
class ImageExporter extends AsyncTask<List<Uri>, Void, ArrayList<Uri>> {
    final AnimatedPreview owner;
    /**
     * The same weak reference the owner holds, since AnimatedPreview.export passes its own.
     */
    private WeakReference<FragmentActivity> activityRef;
    private ShareCallback callback;
    /**
     * Shown in onPreExecute and dismissed in finishExport, both on the UI thread.
     */
    private ExportProgressDialog progressDialog;
    
    public ImageExporter(AnimatedPreview owner, WeakReference activityRef, ShareCallback callback) {
        this.owner = owner;
        this.activityRef = activityRef;
        this.callback = callback;
    }
    
    protected void onPreExecute() {
        // Clears the loop flag; the loop thread leaves after its current pass and posts
        // ImageClearer.
        owner.stopLoop();
        progressDialog = new ExportProgressDialog();
        progressDialog.show(activityRef.get().getSupportFragmentManager(), "ExportProgress");
    };
    
    protected void onPostExecute(ArrayList<Uri> files) {
        finishExport(files);
    }
    
    protected void finishExport(ArrayList<Uri> uris) {
        progressDialog.dismiss();
        // Starts a new loop thread only for more than one frame, otherwise reloads the current
        // frame once.
        owner.startLoop();
        // Null means the export failed, from no cache directory, an undecodable frame or an I/O
        // error. The callback then gets false and no URIs.
        if (uris == null) {
            callback.onImagesCreated(false, null);
        } else {
            callback.onImagesCreated(true, uris);
        }
    }
    
    /**
     * Only frames[0] is read. Files are named by position, for example capped-0.jpg and
     * capped-1.jpg for two frames, so a later export overwrites these.
     */
    protected ArrayList<Uri> exportFrames(List<Uri>... frames) {
        // This timed event is ended only after every frame is written.
        FlurryAgent.logEvent("TaskExportImages", true);
        File externalDir = owner.activityRef.get().getExternalCacheDir();
        if (externalDir == null) {
            return null;
        }
        final List<Uri> images = frames[0];
        ArrayList<Uri> output = new ArrayList<Uri>();
        for (int i = 0; i < images.size(); i++) {
            try {
                File imageOut = new File(externalDir, 
                        String.format("capped-%d.jpg", i));
                FileOutputStream out = new FileOutputStream(imageOut);
                
                // Uses ImageUtils.getTargetSize instead of the view height used by the preview.
                Bitmap fullImage = ImageUtils.decodeScaledBitmap(activityRef.get(),
                        images.get(i), (int) ImageUtils.getTargetSize(activityRef.get()));
                // A frame that can't be decoded fails the export, as an I/O error does.
                if (fullImage == null) {
                    out.close();
                    return null;
                }
                if (owner.overlayText != null) {
                    // Caption drawn without inversion, whatever owner.invertOverlay holds.
                    ImageUtils.drawCaption(new Canvas(fullImage), owner.overlayText, false);
                }
                fullImage.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    // Recycled manually only before Honeycomb.
                    fullImage.recycle();
                }
                
                // A URI is added only after its file is closed; any later failure returns null and
                // drops the whole list.
                output.add(Uri.fromFile(imageOut));
            } catch (IOException e) {
                return null;
            }
        }

        FlurryAgent.endTimedEvent("TaskExportImages");
        return output;
    }
    
    @Override
    protected ArrayList<Uri> doInBackground(List<Uri>... params) {
        return exportFrames(params);
    }
}
