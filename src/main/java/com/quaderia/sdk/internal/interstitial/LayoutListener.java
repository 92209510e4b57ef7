package com.quaderia.sdk.internal.interstitial;

import android.view.ViewTreeObserver;

import com.quaderia.sdk.internal.utils.UiUtils;

/**
 * Waits for the pager to have a size before setting it up. It is added on every resume, and the
 * adapter check keeps the pager from being rebuilt.
 */
class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	final InterstitialPresenter presenter;

	LayoutListener(final InterstitialPresenter presenter)
	{
		this.presenter = presenter;
	}

	@Override
	public void onGlobalLayout()
	{
		//remove this listener, avoid this block to be called again when view tree is relayed
		UiUtils.removeLayoutListener(presenter.views.viewPager, this);
		if (presenter.views.viewPager.getAdapter() == null)
		{
			presenter.setUpPager();
		}
		//set up scroll listener
		presenter.views.pageIndicator.setOnPageChangeListener(new PagerChangeListener(this));
	}
}
