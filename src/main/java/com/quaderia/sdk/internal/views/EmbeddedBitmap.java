package com.quaderia.sdk.internal.views;

import android.graphics.Bitmap;

/**
 * The blank image shown where a footer image is missing.
 */
public class EmbeddedBitmap {

    public static Bitmap getBitmap() {
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }
}
