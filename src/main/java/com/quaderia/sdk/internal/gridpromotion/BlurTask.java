/*
 * Makes a half-size, whitened, blurred copy of a bitmap off the main thread and sets it as the
 * background of a view. start picks the executor, doInBackground runs blur, and onPostExecute
 * hands the result to showBlurred. The view is held only through a weak reference, so blur and
 * showBlurred return early once it is gone. A null result from blur leaves the background
 * unchanged.
 */
package com.quaderia.sdk.internal.gridpromotion;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;

import com.quaderia.sdk.internal.utils.NativeUtils;
import com.quaderia.sdk.internal.utils.UiUtils;
import com.quaderia.sdk.internal.views.RoundedBitmapDrawable;

import java.lang.ref.WeakReference;

@TargetApi(Build.VERSION_CODES.DONUT)
public class BlurTask extends AsyncTask<Bitmap, Void, Bitmap> {

	private WeakReference<View> viewRef;
	private Context context;

	public BlurTask(Context context, View view) {
		this.context = context;
		this.viewRef = new WeakReference<View>(view);
	}

	@Override
	protected Bitmap doInBackground(Bitmap... params) {
		return blur(params);
	}

	protected Bitmap blur(Bitmap... params) {
		// On API 11 and below no blur is made, so showBlurred receives null and the background
		// stays as it is.
		if (Build.VERSION.SDK_INT <= 11) {
			return null;
		}
		View imageView = viewRef.get();
		if (imageView == null) {
			return null;
		}

		Bitmap bitmap = params[0];
		if (bitmap == null) {
			return null;
		}

		int scaleFactor = 2;
		// Halving both sides turns a 400x300 input into 200x150, a quarter of the pixels to blur.
		bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / scaleFactor, bitmap.getHeight() / scaleFactor, false);

		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		// A white fill at alpha 200 of 255 is drawn over the whole bitmap before blurring, which
		// lightens it.
		paint.setColor(Color.argb(200, 255, 255, 255));
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);

		long start = System.currentTimeMillis();

		// 4 dp converted to pixels, so 8 at density 2.
		int pixelsBlur = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, imageView.getResources().getDisplayMetrics());
		NativeUtils.blur(imageView.getContext(), bitmap, 0, 0, pixelsBlur, 0, true);

		// further passes while the blurring so far has been fast
		if (System.currentTimeMillis() - start < 50) {
			pixelsBlur = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, imageView.getResources().getDisplayMetrics());
			NativeUtils.blur(imageView.getContext(), bitmap, 0, 0, pixelsBlur, 0);
		}
		// Both checks measure from start, so this third pass runs only if the first two passes
		// together took under 100 ms.
		if (System.currentTimeMillis() - start < 100) {
			pixelsBlur = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, imageView.getResources().getDisplayMetrics());
			NativeUtils.blur(imageView.getContext(), bitmap, 0, 0, pixelsBlur, 0);
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		showBlurred(result);
	}

	protected void showBlurred(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		View background = viewRef.get();
		if (background == null) {
			return;
		}
		if (UiUtils.isLargeScreen(context)) {
			UiUtils.setBackground(background, new RoundedBitmapDrawable(bitmap, new float[] { 0, 0, 0, 0, 12, 12, 12, 12 }));
		} else {
			UiUtils.setBackground(background, new BitmapDrawable(context.getResources(), bitmap));
		}
	}

	public void start(Bitmap bitmap) {
		// From Honeycomb on, the task runs on the shared thread pool instead of the default
		// executor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			startOnExecutor(bitmap);
		} else {
			execute(bitmap);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void startOnExecutor(Bitmap bitmap) {
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bitmap);
	}
}
