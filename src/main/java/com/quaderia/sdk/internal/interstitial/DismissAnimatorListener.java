package com.quaderia.sdk.internal.interstitial;

import com.quaderia.sdk.dependencies.nineoldandroids.animation.Animator;
import com.quaderia.sdk.dependencies.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Attached only by dismiss(). Finishing here lets the exit animation play before the activity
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
	public void b(final Animator animation)
	{
		//finish when animation is over
		presenter.activity.finish();
	}
}
