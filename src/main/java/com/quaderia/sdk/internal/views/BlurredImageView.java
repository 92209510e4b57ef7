/*
 * Drawable that paints whichever bitmap it currently holds, scaled to its bounds. It reports a
 * fixed square intrinsic size, so a layout can reserve space before the real image arrives.
 * setBitmap swaps the image and asks the host to redraw.
 */
package com.quaderia.sdk.internal.views;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * A square image drawable of a fixed size whose bitmap (a placeholder at first) is swapped once loaded.
 */
public class BlurredImageView extends Drawable {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private Bitmap bitmap;

    public BlurredImageView(Resources resources, int size) {
        this(resources, null, size);
    }

    public BlurredImageView(Resources resources, Bitmap placeholder, int size) {
        this.bitmap = placeholder;
        this.size = size;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // invalidateSelf notifies the drawable's callback, normally the hosting view, so the new
        // bitmap appears without the caller invalidating anything.
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null) {
            // With a null source rect, the whole bitmap is scaled into the bounds. A null bitmap,
            // such as the missing placeholder from the two-argument constructor, draws nothing.
            canvas.drawBitmap(bitmap, null, getBounds(), paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
