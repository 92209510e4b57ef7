/*
 * Runs when the entry slide-in ends: it posts a TokenEvent carrying the breakpoint's name on the
 * event bus and drops the hardware layer that EntryPreDrawListener set for the animation.
 */
package com.quaderia.sdk.internal.interstitial;

import android.support.v4.view.ViewCompat;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.quaderia.sdk.internal.EventBusHolder;
import com.quaderia.sdk.internal.events.TokenEvent;

class EntryAnimatorListener extends AnimatorListenerAdapter
{
	final EntryPreDrawListener listener;

	EntryAnimatorListener(final EntryPreDrawListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onAnimationEnd(final Animator animation)
	{
		super.onAnimationEnd(animation);
		EventBusHolder.getBus().post(new TokenEvent(listener.presenter.activity.getBreakpoint().getName()));
		// Resets the container to no layer, undoing the setting made just before the animation
		// started.
		ViewCompat.setLayerType(listener.presenter.views.container, ViewCompat.LAYER_TYPE_NONE, null);
	}
}
