/*
 * Reacts to screenshot pager changes: it keeps the blurred thumbnail strip aligned with the pages,
 * postpones auto sliding after manual swipes and records the scroll state.
 */
package com.quaderia.sdk.internal.interstitial;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.nineoldandroids.view.ViewHelper;

class PagerChangeListener implements OnPageChangeListener
{
	final LayoutListener layoutListener;

	PagerChangeListener(final LayoutListener layoutListener)
	{
		this.layoutListener = layoutListener;
	}

	@Override
	public void onPageScrolled(final int pos, final float positionOffset, final int positionOffsetPixels)
	{
		//move the blurred background along with the pages
		if (layoutListener.presenter.thumbnailStrip != null)
		{
			// Example: page 1 of a 720 px pager scrolled 200 px further moves the strip to -920
			// px.
			ViewHelper.setTranslationX(layoutListener.presenter.views.thumbnailContainer, -(pos * layoutListener.presenter.views.viewPager.getWidth() + positionOffsetPixels));
		}
	}

	@Override
	public void onPageSelected(final int i)
	{
		//reset auto slide when the user scrolls by hand
		if (layoutListener.presenter.handler != null && layoutListener.presenter.autoScrolling == false)
		{
			layoutListener.presenter.handler.removeCallbacksAndMessages(null);
			// AutoSlideRunnable sets autoScrolling before its own page change, so only a manual
			// swipe reschedules, with a doubled delay, e.g. 6000 ms for a 3000 ms interval.
			layoutListener.presenter.handler.postDelayed(layoutListener.presenter.slideRunnable, layoutListener.presenter.autoSlideInterval * 2);
		}
		layoutListener.presenter.autoScrolling = false;
	}

	@Override
	public void onPageScrollStateChanged(final int i)
	{
		// AutoSlideRunnable only slides while this is SCROLL_STATE_IDLE.
		layoutListener.presenter.pageScrollState = i;
	}
}
