/*
 * Stateful drawable that always strokes a two-segment chevron at its centre. While the pressed
 * state is on, it first paints a translucent fill behind the chevron. onStateChange keeps the
 * pressed flag matched to the view's drawable state.
 */
package com.quaderia.sdk.internal.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Background of a bar's dismiss zone: a chevron pointing to the edge away from the content, with pressed feedback.
 */
public class RippleDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean supportRipple;
    private boolean atBottom;
    private boolean pressed;

    public RippleDrawable(Context context, boolean supportRipple, int color) {
        this.supportRipple = supportRipple;
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        paint.setStrokeCap(Paint.Cap.ROUND);
        fill.setColor(color);
        // Alpha is set after the colour because setColor also replaces the alpha, and setFillColor
        // repeats the pair for the same reason. An alpha of 60 out of 255 leaves the fill mostly
        // transparent.
        fill.setAlpha(60);
    }

    /** True when the content lies above the bar, so the chevron points down. */
    public void setAtBottom(boolean atBottom) {
        this.atBottom = atBottom;
    }

    public void setFillColor(int color) {
        fill.setColor(color);
        fill.setAlpha(60);
    }

    @Override
    public boolean isStateful() {
        // Returning true makes the view pass its state set to onStateChange.
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean wasPressed = pressed;
        pressed = false;
        for (int s : state) {
            pressed |= s == android.R.attr.state_pressed;
        }
        // Only a flip of the pressed flag reports a change, which tells the caller a redraw is
        // needed.
        return wasPressed != pressed;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float cx = b.exactCenterX();
        float cy = b.exactCenterY();
        float w = b.width() / 6f;
        if (pressed) {
            // With ripple support the feedback is a disc, otherwise the whole zone is tinted.
            if (supportRipple) {
                canvas.drawCircle(cx, cy, Math.min(b.width(), b.height()) / 2f, fill);
            } else {
                canvas.drawRect(b, fill);
            }
        }
        // Example: a zone 60 pixels wide gives w = 10. At the bottom, the lines run from (cx-10,
        // cy-5) down to (cx, cy+5) and up to (cx+10, cy-5), forming a downward V. Otherwise the
        // signs flip.
        float dy = atBottom ? w / 2 : -w / 2;
        canvas.drawLine(cx - w, cy - dy, cx, cy + dy, paint);
        canvas.drawLine(cx, cy + dy, cx + w, cy - dy, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha here affects only the chevron, not the pressed fill.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
