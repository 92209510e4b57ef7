/*
 * Blanks the owner's ImageView on the UI thread once the loop ends, detaching the bitmap before
 * any recycle.
 */
package com.quaderia.idcapthat2.image;

import android.os.Build;

class ImageClearer implements Runnable {
    final AnimatedPreview owner;
    
    ImageClearer(AnimatedPreview owner) {
        this.owner = owner;
    }
    
    public void run() {
        owner.imageView.setImageBitmap(null);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // Recycled manually only before Honeycomb.
            owner.bitmap.recycle();
        }
    }
}
