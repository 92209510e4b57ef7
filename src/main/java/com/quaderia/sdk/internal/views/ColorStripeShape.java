/*
 * Draws a horizontal band split into equal-width segments, one per color in array order, each
 * stroked as a line along the shape's vertical middle.
 */
package com.quaderia.sdk.internal.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.shapes.Shape;

public class ColorStripeShape extends Shape {
    private float strokeWidth;
    private int[] colors;
    
    public ColorStripeShape(float strokeWidth, int[] colors) {
        this.strokeWidth = strokeWidth;
        this.colors = colors;
    }
    
    @Override
    public void draw(Canvas canvas, Paint paint) {
        // With three colors step is 1/3, and the pre-increment makes each segment end where the
        // next begins: 0 to 1/3, 1/3 to 2/3, 2/3 to 1 of the width.
        float step = 1.0f / colors.length;
        paint.setStrokeWidth(strokeWidth);
        
        int i = 0;
        for (int color : colors) {
            paint.setColor(color);
            canvas.drawLine(i * step * getWidth(), getHeight() / 2f, 
                    (++i) * step * getWidth(), getHeight() / 2f, paint);
        }
    }
    
}
