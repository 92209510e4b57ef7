/*
 * Draws a five-star rating row from three bitmaps rendered once at construction from the star
 * glyph at 18dp: a gold filled star, a faint empty star, and a half star joining the filled left
 * half with the empty right half. onMeasure always reports five stars plus four gaps, ignoring the
 * measure specs. onDraw places full stars for the integer part, one half star when the fraction
 * exceeds 0.3, then empty stars for the rest.
 */
package com.quaderia.sdk.internal.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class StarsView extends View {

	private       Rect   starBounds;
	private       Bitmap filledStar;
	private       Bitmap halfStar;
	private       Bitmap emptyStar;
	private       float  rating;
	private       int    starSpacing;
	private Paint starPaint;

	public StarsView(Context context) {
		super(context);
		initStars();
	}

	public StarsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initStars();
	}

	public StarsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initStars();
	}

	private void initStars() {
		// A 2dp gap converted to pixels and truncated, e.g. density 2.75 gives 5px.
		starSpacing = (int) (2 * getResources().getDisplayMetrics().density);

		// Text setup
		TextPaint textPaint = new TextPaint();
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics()));
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint.setAntiAlias(true);

		// Paint used to draw the star bitmaps
		starPaint = new Paint();
		starPaint.setAntiAlias(true);

		// The bitmap setup
		starBounds = new Rect();
		// The glyph's bounds set the size of all three bitmaps, so every star is the same width.
		textPaint.getTextBounds("\u2605", 0, "\u2605".length(), starBounds);
		filledStar = Bitmap.createBitmap(starBounds.width(), starBounds.height(), Bitmap.Config.ARGB_8888);
		emptyStar = Bitmap.createBitmap(starBounds.width(), starBounds.height(), Bitmap.Config.ARGB_8888);
		halfStar = Bitmap.createBitmap(starBounds.width(), starBounds.height(), Bitmap.Config.ARGB_8888);

		Canvas canvasFillStar = new Canvas(filledStar);
		textPaint.setColor(Color.argb(255, 253, 208, 47));
		// The baseline is placed at the bitmap's bottom edge so the glyph is drawn inside it.
		canvasFillStar.drawText("\u2605", 0, starBounds.height(), textPaint);

		Canvas canvasEmptyStar = new Canvas(emptyStar);
		// Black at alpha 25 out of 255 gives a faint grey star for unfilled positions.
		textPaint.setColor(Color.argb(25, 0, 0, 0));
		canvasEmptyStar.drawText("\u2605", 0, starBounds.height(), textPaint);

		Canvas canvasHalfStar = new Canvas(halfStar);
		canvasHalfStar.drawBitmap(emptyStar,
				new Rect(emptyStar.getWidth() / 2, 0, emptyStar.getWidth(), emptyStar.getHeight()),
				new Rect(halfStar.getWidth() / 2, 0, halfStar.getWidth(), halfStar.getHeight()), starPaint);
		// The left part uses Math.round while the right part starts at integer division, e.g.
		// width 35 gives a filled left 18px and an empty right from 17px, so one column overlaps
		// and no gap shows.
		canvasHalfStar.drawBitmap(filledStar, new Rect(0, 0, Math.round(filledStar.getWidth() / 2f), filledStar.getHeight()),
				new Rect(0, 0, Math.round(halfStar.getWidth() / 2f), halfStar.getHeight()), starPaint);

		// Default shows three full stars, one half star and one empty star.
		setRating(3.5f);
	}

	@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// E.g. star width 40 and spacing 6 give 5*40 + 4*6 = 224px.
		int measureWidth = (int) ((5 * starBounds.width()) + (4 * starSpacing));
		setMeasuredDimension(measureWidth, starBounds.height());
	}

	@Override protected void onDraw(Canvas canvas) {
		int xPos = 0;
		int totalStars = 5;
		for (int i = 0; i < (int) Math.floor(rating); i++) {
			canvas.drawBitmap(filledStar, xPos, 0, starPaint);
			xPos += filledStar.getWidth() + starSpacing;
			totalStars--;
		}

		// E.g. 3.2 leaves 0.2, so three full and two empty stars; 3.4 leaves 0.4, so a half star
		// follows the three full ones.
		if (rating - Math.floor(rating) > .3) {
			canvas.drawBitmap(halfStar, xPos, 0, starPaint);
			xPos += halfStar.getWidth() + starSpacing;
			totalStars--;
		}

		// Whatever count is left after full and half stars is filled with empty stars.
		for (int i = 0; i < totalStars; i++) {
			canvas.drawBitmap(emptyStar, xPos, 0, starPaint);
			xPos += emptyStar.getWidth() + starSpacing;
		}
	}

	/**
	 * Only stores the value; it shows on the next draw pass.
	 */
	public void setRating(float rating) {
		this.rating = rating;
	}
}
