/*
 * Drawable that renders one star character in a fixed yellow, centered in its bounds, with text
 * size scaled by the display density.
 */
package com.quaderia.sdk.internal.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.quaderia.sdk.internal.utils.UiUtils;

public class StarDrawable extends Drawable {
    private Paint paint = new Paint();

    public StarDrawable(Context context) {
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(255, 243, 231, 33));
        paint.setTextAlign(Align.CENTER);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        paint.setTextSize(UiUtils.scaleInt(20, metrics.density));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Ascent is negative and descent positive, so minus half their sum shifts the baseline
        // down to put the glyph's vertical middle on the center line.
        float offset = -(paint.descent() + paint.ascent()) / 2f;
        // Horizontal centering relies on the CENTER text alignment set in the constructor.
        canvas.drawText("\u2605", bounds.right / 2f, bounds.bottom / 2f + offset, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    /**
     * Color filters are ignored; only alpha changes through setAlpha reach the paint.
     */
    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

}
