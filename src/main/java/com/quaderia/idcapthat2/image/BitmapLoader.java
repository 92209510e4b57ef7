/*
 * Decodes one frame URI off the UI thread into a bitmap for an AnimatedPreview, preferring the
 * on-disk cache keyed by URI and caption text. On completion it hands the bitmap to the owner,
 * which posts it to its ImageView; a null result finishes the activity.
 */
package com.quaderia.idcapthat2.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.FileNotFoundException;

class BitmapLoader extends AsyncTask<Uri, Void, Bitmap> {
    final AnimatedPreview owner;

    /**
     * Target size for ImageUtils.decodeScaledBitmap; callers pass the ImageView height.
     */
    private int size;

    public BitmapLoader(AnimatedPreview owner, int size) {
        this.owner = owner;
        this.size = size;
    }

    /**
     * Reads only the first URI. Returns null when the activity is gone, decoding fails or the file
     * is missing.
     */
    protected Bitmap decodeFrame(Uri... frames) {
        Uri frame = frames[0];
        try {
            if (owner.activityRef.get() == null) {
                return null;
            }
            // The key joins the URI string and caption text, so the same frame with a new caption
            // misses the cache.
            Bitmap toReturn = ImageCache.loadCached(frame.toString(),
                    owner.overlayText);
            if (toReturn == null) {
                toReturn = ImageUtils.decodeScaledBitmap(
                        owner.activityRef.get(), frame, size);
                if (toReturn == null) {
                    return null;
                }
                // The caption is drawn before caching, so a later cache hit already includes it.
                if (owner.overlayText != null) {
                    ImageUtils.drawCaption(new Canvas(toReturn), owner.overlayText,
                            owner.invertOverlay);                    
                }
                // Checked again because decoding can take long enough for the activity to be
                // collected.
                if (owner.activityRef.get() != null) {
                    ImageCache.cacheBitmap(owner.activityRef.get(), 
                            frame.toString(), owner.overlayText, toReturn);
                }
            }

            // The shadow is added after caching, so cached files never carry it; it is applied on
            // every load of a frame taller than 350 pixels.
            if (owner.shrinkTall
                    && toReturn.getHeight() > 350.0) {
                return ImageUtils.addShadow(owner.activityRef.get(),
                        toReturn);
            } else {
                return toReturn;
            }
        } catch (FileNotFoundException fe) {
            // Just assume the file was removed already. 
            Log.w(toString(), "Could not find image when creating animated preview.", 
                    fe);
            return null;
        }
    }

    /**
     * Runs on the UI thread via onPostExecute.
     */
    protected void showBitmap(Bitmap bm) {
        if (bm == null) {
            Activity activity = owner.activityRef.get();
            if (activity != null) {
                activity.finish();
            }
            return;
        } else if (owner.bitmap != null
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            owner.bitmap.recycle();
            // Recycled manually only before Honeycomb.
        }
        // updateView posts ImageViewUpdater, so the view changes on the UI thread.
        owner.bitmap = bm;
        owner.updateView();
    }

    @Override
    protected Bitmap doInBackground(Uri... params) {
        return decodeFrame(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        showBitmap(result);
    }

}
