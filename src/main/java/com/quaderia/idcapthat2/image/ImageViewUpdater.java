/*
 * Puts the owner's current bitmap into its ImageView, posted by updateView to run on the UI
 * thread.
 */
package com.quaderia.idcapthat2.image;

import android.util.Log;

class ImageViewUpdater implements Runnable {
    final AnimatedPreview owner;

    ImageViewUpdater(AnimatedPreview owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Log.d(toString(), "Set new image to view!");
        owner.imageView.setImageBitmap(owner.bitmap);
    }
}
