/*
 * Receives the renderer's blurred background after each render; always the same bitmap object.
 */
package com.quaderia.sdk.internal.interstitial;

import android.graphics.Bitmap;

public interface BlurRenderListener {
    public void onRendered(Bitmap blurredBackground);
}
