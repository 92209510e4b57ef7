/*
 * Receives the bitmap rendered by BlurImageRenderer and sets it as the background of the thumbnail
 * container, which PagerChangeListener slides with the pages.
 */
package com.quaderia.sdk.internal.interstitial;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.quaderia.sdk.internal.utils.UiUtils;

class ThumbnailCallback implements BlurRenderListener
{
	final InterstitialPresenter presenter;

	ThumbnailCallback(final InterstitialPresenter presenter)
	{
		this.presenter = presenter;
	}

	@Override
	public void onRendered(final Bitmap blurred)
	{
		UiUtils.setBackground(presenter.views.thumbnailContainer, new BitmapDrawable(presenter.activity.getResources(), blurred));
	}
}
