/*
 * Starts a BitmapLoader on the owner's current frame; the run loop posts it with runOnUiThread.
 */
package com.quaderia.idcapthat2.image;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

class FrameLoader implements Runnable {
    final AnimatedPreview owner;
    final BitmapLoader loader;
    
    FrameLoader(AnimatedPreview owner, BitmapLoader loader) {
        this.owner = owner;
        this.loader = loader;
    }
    
    public void run() {
        if (owner.frameIndex < owner.frames.size()) {
            // From Honeycomb on, plain execute runs tasks one at a time, so the thread pool is
            // chosen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, owner.frames.get(owner.frameIndex));
            } else {
                loader.execute(owner.frames.get(owner.frameIndex));
            }
        }
    }
}
