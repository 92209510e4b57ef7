/*
 * Drawable for a countdown. Each draw fills an inset oval and, when the duration is positive,
 * strokes an arc starting at the top whose sweep is progress/duration of a full turn.
 */
package com.quaderia.sdk.internal.views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A disc in the background colour with a ring arc growing clockwise from the top as progress nears the duration.
 */
public class CountdownDrawable extends Drawable {
    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final int duration;
    private int progress;

    public CountdownDrawable(int duration, int strokeDp, float density, int color, int backgroundColor) {
        this.duration = duration;
        background.setColor(backgroundColor);
        ring.setColor(color);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(strokeDp * density);
    }

    public void setProgress(int progress) {
        // This only stores the value; the arc changes on the next draw, so the owner must trigger
        // a redraw.
        this.progress = progress;
    }

    @Override
    public void draw(Canvas canvas) {
        float inset = ring.getStrokeWidth();
        oval.set(getBounds());
        // The stroke straddles the oval's edge, so insetting by the full stroke width keeps the
        // ring inside the bounds.
        oval.inset(inset, inset);
        canvas.drawOval(oval, background);
        if (duration > 0) {
            // Example: a duration of 4000 and a progress of 1000 sweep 90 degrees, from 12 to 3
            // o'clock. The float factor avoids integer division, and the duration check avoids
            // dividing by zero.
            canvas.drawArc(oval, -90, 360f * progress / duration, false, ring);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        ring.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        ring.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
