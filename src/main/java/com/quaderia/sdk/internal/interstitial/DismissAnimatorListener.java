package com.quaderia.sdk.internal.interstitial;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Attached only by onPromotionDismissed(). Finishing here lets the exit animation play before the activity
 * goes.
 */
class DismissAnimatorListener extends AnimatorListenerAdapter
{
	final InterstitialPresenter presenter;

	DismissAnimatorListener(final InterstitialPresenter presenter)
	{
		this.presenter = presenter;
	}

	@Override
	public void onAnimationEnd(final Animator animation)
	{
		//finish when animation is over
		presenter.activity.finish();
	}
}
