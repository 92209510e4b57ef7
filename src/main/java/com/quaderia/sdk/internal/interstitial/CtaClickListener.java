/*
 * Handles taps on the call-to-action button and its container: it reports the click with the
 * presentation start time, then opens the promotion target.
 */
package com.quaderia.sdk.internal.interstitial;

import android.view.View;

import com.quaderia.sdk.internal.XplodeSdk;
import com.quaderia.sdk.internal.utils.UiUtils;

class CtaClickListener implements View.OnClickListener
{
	final InterstitialPresenter presenter;
	final long startTime;

	CtaClickListener(final InterstitialPresenter presenter, final long startTime)
	{
		this.presenter = presenter;
		this.startTime = startTime;
	}

	@Override
	public void onClick(final View view)
	{
		// Reporting comes before opening and includes whether the target can be opened and the
		// target's tracking data.
		XplodeSdk.requireInstance().getPromotionManager().reportClick(presenter.activity.getBreakpoint(), startTime, UiUtils.canOpenTarget(presenter.activity, presenter.promotion.getTarget()), presenter.promotion.getTarget().tracking);
		// The breakpoint's parental gate setting is passed through to openTarget.
		UiUtils.openTarget(presenter.activity, presenter.promotion.getTarget(), presenter.activity.getBreakpoint().getSettings().isParentalGate());
	}
}
