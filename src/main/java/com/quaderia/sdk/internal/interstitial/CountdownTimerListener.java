/*
 * Counts down the close delay, showing the remaining whole seconds on the close text and storing
 * the remaining milliseconds in the presenter.
 */
package com.quaderia.sdk.internal.interstitial;

import android.os.CountDownTimer;
import android.util.TypedValue;

class CountdownTimerListener extends CountDownTimer
{
	final InterstitialPresenter presenter;

	CountdownTimerListener(final InterstitialPresenter presenter, final long millisInFuture, final long countDownInterval)
	{
		super(millisInFuture, countDownInterval);
		this.presenter = presenter;
	}

	@Override
	public void onTick(final long l)
	{
		// Kept so that onSaveInstanceState and a restart after onPause resume from here; the
		// integer division below truncates, so 4999 ms left shows 4.
		presenter.countdownMillis = (int) l;
		presenter.views.countdownText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
		presenter.views.countdownText.setText(String.valueOf(presenter.countdownMillis / 1000));
	}

	@Override
	public void onFinish()
	{
		// From now on onBackPressed dismisses. The text switches to a larger × sign.
		presenter.countdownDone = true;
		presenter.views.countdownText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26f);
		presenter.views.countdownText.setText("\u00D7");
	}
}
