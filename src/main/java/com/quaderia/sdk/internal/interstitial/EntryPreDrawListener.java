/*
 * Starts the entry animation just before the container's first draw, once its height is known: it
 * removes itself, moves the container below its place and slides it back up over 250 ms.
 */
package com.quaderia.sdk.internal.interstitial;

import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

import android.support.v4.view.ViewCompat;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

class EntryPreDrawListener implements ViewTreeObserver.OnPreDrawListener
{
	final InterstitialPresenter presenter;

	EntryPreDrawListener(final InterstitialPresenter presenter)
	{
		this.presenter = presenter;
	}

	@Override
	public boolean onPreDraw()
	{
		//start entry animation, also remove the listener, we don't need it anymore
		presenter.views.container.getViewTreeObserver().removeOnPreDrawListener(this);
		// The offset is twice the measured height, e.g. 1200 px for a 600 px container, so the
		// container starts out of view.
		ViewHelper.setTranslationY(presenter.views.container, presenter.views.container.getHeight() * 2);
		ViewCompat.setLayerType(presenter.views.container, ViewCompat.LAYER_TYPE_HARDWARE, null);
		ViewPropertyAnimator.animate(presenter.views.container)
				.setDuration(250L)
				.setInterpolator(new DecelerateInterpolator())
				.translationY(0f)
				.setListener(new EntryAnimatorListener(this));
		return true;
	}
}
