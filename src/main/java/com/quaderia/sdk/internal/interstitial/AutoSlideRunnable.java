package com.quaderia.sdk.internal.interstitial;

import android.support.v4.view.ViewPager;

/**
 * Slides back and forth through the pages. While the pager is busy a step is skipped but the
 * runnable is still reposted. After onPause the handler is null, which ends the loop.
 */
public class AutoSlideRunnable implements Runnable
{
	final InterstitialPresenter presenter;

	protected AutoSlideRunnable(InterstitialPresenter presenter)
	{
		this.presenter = presenter;
	}

	@Override
	public void run()
	{
		final int currentPage = presenter.views.viewPager.getCurrentItem();
		//turn around at either end of the pager
		if ((presenter.forward && currentPage == presenter.views.viewPager.getAdapter().getCount() - 1) || (!presenter.forward && currentPage == 0))
		{
			// The direction flips before moving, so 3 pages go 0, 1, 2, 1, 0, 1 and so on.
			presenter.forward = !presenter.forward;
		}

		//only slide while the pager is idle
		if (presenter.pageScrollState == ViewPager.SCROLL_STATE_IDLE)
		{
			if (presenter.forward)
			{
				presenter.autoScrolling = true;
				presenter.views.viewPager.setCurrentItem(currentPage + 1, true);
			}
			else
			{
				presenter.autoScrolling = true;
				presenter.views.viewPager.setCurrentItem(currentPage - 1, true);
			}
		}
		//repeat runnable if it's still active
		if (presenter.handler != null)
		{
			presenter.handler.postDelayed(this, presenter.autoSlideInterval);
		}
	}
}
