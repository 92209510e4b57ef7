/*
 * Keeps one shrunken, twice-blurred bitmap built from the pages' images, for use as a background.
 * The constructor allocates it and renders once with every column as a gray placeholder. Each
 * setPageBitmap stores the first bitmap for its page and renders again, passing the same bitmap
 * object to the listener. Rendering runs synchronously on the calling thread.
 */
package com.quaderia.sdk.internal.interstitial;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import logging.core.Logger;
import com.quaderia.sdk.internal.utils.NativeUtils;
import com.quaderia.sdk.internal.utils.UiUtils;

/**
 * <p>
 * Helper class that builds and keeps updated the blurred image background;
 * the colors for the background are taken from the promo images loaded so far.
 * </p>
 */
public class BlurImageRenderer {
    private BlurRenderListener listener;

    private final Context context;
    private final Paint overlayPaint;
    private final Paint placeholderPaint;
    /**
     * Quarter-scale strip with one slot per column; a columns value of 0 is treated as 1 so the
     * width is never zero. Example: 3 columns, width 400, height 800 give 300 by 200.
     */
    private final Bitmap blurBitmap;
    private final int width, height, columns;
    private final Bitmap[] pageBitmaps;

    public BlurImageRenderer(Context context, int columns, int width, int height) {
        this.context = context;
        this.columns = columns;
        this.width = width;
        this.height = height;

        this.overlayPaint = new Paint();
        // Translucent white laid over each loaded page to lighten it; pages without a bitmap get
        // the opaque gray placeholder instead.
        this.overlayPaint.setColor(Color.argb(170, 255, 255, 255));
        this.overlayPaint.setStyle(Paint.Style.FILL);
        this.placeholderPaint = new Paint();
        this.placeholderPaint.setColor(Color.argb(255, 220, 220, 220));
        this.placeholderPaint.setStyle(Paint.Style.FILL);

        // setup bitmap for blur
        this.blurBitmap = Bitmap.createBitmap((columns != 0 ? columns : 1) * width / 4, height / 4, Bitmap.Config.ARGB_8888);
        this.pageBitmaps = new Bitmap[columns];

        renderBlur();
    }

    /**
     * A page that already has a bitmap keeps it and triggers no render; an index outside 0 to
     * columns-1 throws ArrayIndexOutOfBoundsException.
     */
    public void setPageBitmap(int page, Bitmap image) {
        if (pageBitmaps[page] != null) {
            return;  // does not overwrite
        }
        pageBitmaps[page] = image;
        renderBlur();
    }

    private void renderBlur() {
        Logger.log("Rendering updated blur image...");
        long ts = System.currentTimeMillis();
        Canvas canvas = new Canvas(blurBitmap);
        final Rect ROW_SRC_RECT = new Rect(0, 0, width, height);

        for (int i = 0; i < columns; i++) {
            // Column i covers x from width*i/4 to width*(i+1)/4; with width 400, column 1 spans
            // 100 to 200.
            Rect targetRect = new Rect(width * i / 4, 0, width * (i + 1) / 4, height / 4);

            if (pageBitmaps[i] != null) {
                canvas.drawBitmap(pageBitmaps[i], ROW_SRC_RECT, targetRect, null);
                canvas.drawRect(targetRect, overlayPaint);
            } else {
                canvas.drawRect(targetRect, placeholderPaint);
            }
        }

        float density = context.getResources().getDisplayMetrics().density;
        // Blurs in place twice, each time with a radius of 8 scaled by density.
        NativeUtils.blur(context, blurBitmap, UiUtils.scaleInt(8, density));
        NativeUtils.blur(context, blurBitmap, UiUtils.scaleInt(8, density));

        ts = System.currentTimeMillis() - ts;
        Logger.log("Done in " + ts + " ms.");
        // Still null during the constructor's render, so that first result reaches no listener.
        if (listener != null) {
            listener.onRendered(blurBitmap);
        }
    }

    public void setRenderListener(BlurRenderListener listener) {
        this.listener = listener;
    }
}
