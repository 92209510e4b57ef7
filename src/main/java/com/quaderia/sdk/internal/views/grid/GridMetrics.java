/*
 * Converts fixed density-independent sizes for grid cells into pixels and derives how many cells
 * fit a given area. Display metrics are read from the first Context passed in and cached in a
 * static field for every later call.
 */
package com.quaderia.sdk.internal.views.grid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;

public class GridMetrics {
    private static DisplayMetrics displayMetrics;

    public static int iconWidth(Context context) {
        ensureMetrics(context);
        // The cast truncates: at density 1.5, 93.3333 * 1.5 = 139.99995 becomes 139 px.
        return (int)(93.3333f * displayMetrics.density);
    }
    
    public static int iconHeight(Context context) {
        ensureMetrics(context);
        return (int)(95.3333f * displayMetrics.density);
    }
    
    public static int iconSize(Context context) {
        ensureMetrics(context);
        return (int)(60.00000f * displayMetrics.density);
    }

    public static int labelSpacing(Context context) {
        ensureMetrics(context);
        return (int)(12.000000f * displayMetrics.density);
    }

    public static int itemSpacing(Context context) {
        ensureMetrics(context);
        return (int)(12.000000f * displayMetrics.density);
    }

    public static int labelOffset(Context context) {
        ensureMetrics(context);
        return (int)(2.0f * displayMetrics.density);
    }

    public static int gridCapacity(Context context, int width, int height) {
        return columnCount(context, width) * rowCount(context, height);
    }
    
    public static int columnCount(Context context, int width) {
        // Each column takes one icon width plus one spacing; at density 1 a 480 px width gives 480
        // / 105 = 4 columns, and any narrower width than one slot still yields 1.
        return Math.max(width / (iconWidth(context) + itemSpacing(context)), 1);
    }
    
    public static int rowCount(Context context, int height) {
        return Math.max(height / (iconHeight(context) +
                itemSpacing(context)), 1);
    }
    
    /**
     * Returns a square ARGB_8888 bitmap of the given side filled solid dark gray.
     */
    public static Bitmap createPlaceholderBitmap(int size) {
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		
		paint.setColor(Color.argb(255, 79, 79, 79));
		paint.setStyle(Paint.Style.FILL);
			
		Canvas canvas = new Canvas(bitmap);
		canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
		return bitmap;
	}
    
    private static void ensureMetrics(Context context) {
        // Only the first call loads metrics; later calls reuse them whatever Context they pass.
        if (displayMetrics == null) {
            displayMetrics = context.getResources().getDisplayMetrics();
        }
    }
    
}
