package com.quaderia.sdk.internal.interstitial;

import android.graphics.Bitmap;
import android.view.View;

import com.quaderia.sdk.dependencies.a.b.a.k;
import com.quaderia.sdk.dependencies.a.b.f.d;
import com.quaderia.sdk.internal.views.BlurredImageView;

/**
 * Load callback for the icon that loadImage requests.
 */
class ThumbnailLoadListener extends d
{
	final InterstitialPresenter presenter;
	final BlurredImageView thumbnailView;

	ThumbnailLoadListener(final InterstitialPresenter presenter, final BlurredImageView thumbnailView)
	{
		this.presenter = presenter;
		this.thumbnailView = thumbnailView;
	}

	@Override
	public void a(final String imageUri, final View view, final Bitmap loadedImage, final k loadedFrom)
	{
		super.a(imageUri, view, loadedImage, loadedFrom);
		// The bitmap goes into the drawable that loadImage already set on mainImage.
		thumbnailView.setBitmap(loadedImage);
	}
}
