/*
 * Drawable that fills a rounded-rectangle path using a bitmap shader. onBoundsChange fits the
 * shader to the new bounds and rebuilds the path, and draw fills that path, so nothing shows
 * before bounds are set.
 */
package com.quaderia.sdk.internal.views;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap stretched to the bounds and clipped to a rectangle with the given corner radii (8 values).
 */
public class RoundedBitmapDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final BitmapShader shader;
    private final Bitmap bitmap;
    private final float[] radii;
    private final Path path = new Path();

    public RoundedBitmapDrawable(Bitmap bitmap, float[] radii) {
        this.bitmap = bitmap;
        this.radii = radii;
        // CLAMP repeats the edge pixels wherever the shader is sampled outside the bitmap.
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        Matrix matrix = new Matrix();
        // FILL scales each axis independently and moves the image to the bounds' corner, so the
        // aspect ratio is not kept. For example, a 100x50 bitmap in 200x200 bounds is scaled 2x
        // across and 4x down.
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(bounds), Matrix.ScaleToFit.FILL);
        shader.setLocalMatrix(matrix);
        path.reset();
        // radii must hold at least eight values: an x and a y radius for each corner, clockwise
        // from top-left.
        path.addRoundRect(new RectF(bounds), radii, Path.Direction.CW);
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
