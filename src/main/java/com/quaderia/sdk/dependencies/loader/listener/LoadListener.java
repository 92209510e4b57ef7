package com.quaderia.sdk.dependencies.loader.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Base load listener; its completion also takes the image's source, which UIL's callback does not give (null).
 */
public class LoadListener extends SimpleImageLoadingListener {

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		onLoadingComplete(imageUri, view, loadedImage, null);
	}

	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage, LoadedFrom loadedFrom) {
	}
}
