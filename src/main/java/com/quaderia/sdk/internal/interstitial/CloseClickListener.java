/*
 * Sends clicks on the countdown text to presenter.onBackPressed(), which closes the screen only
 * once the countdown has finished.
 */
package com.quaderia.sdk.internal.interstitial;

import android.view.View;

class CloseClickListener implements View.OnClickListener
{
	final InterstitialPresenter presenter;

	CloseClickListener(final InterstitialPresenter presenter)
	{
		this.presenter = presenter;
	}

	@Override
	public void onClick(final View view)
	{
		presenter.onBackPressed();
	}
}
