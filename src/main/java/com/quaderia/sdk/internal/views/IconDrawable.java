/*
 * Drawable that strokes a round-capped outline in a single colour. onBoundsChange rebuilds the
 * path for the new bounds and draw strokes it, so nothing shows until bounds are set.
 */
package com.quaderia.sdk.internal.views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A stroked icon in one colour; type 2 (replay), the only one used, is a circular arrow.
 */
public class IconDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float density;

    public IconDrawable(int type, float density, int color) {
        this.density = density;
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * density);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // The radius is a quarter of the shorter side, so the ring spans half of it. The arc
        // starts at -60 degrees and sweeps 300, which leaves a 60-degree gap at the top.
        float r = Math.min(bounds.width(), bounds.height()) / 4f;
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        float head = 4 * density;
        path.reset();
        path.addArc(new RectF(cx - r, cy - r, cx + r, cy + r), -60, 300);
        // The arrow head at the arc's start, pointing clockwise.
        path.moveTo(cx + r / 2 - head, cy - r * 0.866f - head);
        // The tip is the arc's start point, because cos(-60) is 1/2 and sin(-60) is -0.866. For
        // 48x48 bounds at the origin, r is 12 and the tip is at (30, 13.6). Each arm reaches 4dp
        // left and 4dp up or down from the tip.
        path.lineTo(cx + r / 2, cy - r * 0.866f);
        path.lineTo(cx + r / 2 - head, cy - r * 0.866f + head);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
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
