/*
 * Takes the icon bitmap once loading finishes and hands it to the BlurredImageView drawable that
 * loadImage already placed in the main image view.
 */
package com.quaderia.sdk.internal.interstitial;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.quaderia.sdk.dependencies.loader.listener.LoadListener;
import com.quaderia.sdk.internal.views.BlurredImageView;

class ThumbnailLoadListener extends LoadListener
{
	final InterstitialPresenter presenter;
	final BlurredImageView thumbnailView;

	ThumbnailLoadListener(final InterstitialPresenter presenter, final BlurredImageView thumbnailView)
	{
		this.presenter = presenter;
		this.thumbnailView = thumbnailView;
	}

	@Override
	public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage, final LoadedFrom loadedFrom)
	{
		// The base handling runs first; the drawable set earlier is then updated in place rather
		// than replaced.
		super.onLoadingComplete(imageUri, view, loadedImage, loadedFrom);
		thumbnailView.setBitmap(loadedImage);
	}
}
