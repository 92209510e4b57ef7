/*
 * Sends taps on the refresh button to CapActivity.refresh, which shakes, vibrates and draws a new
 * caption.
 */
package com.quaderia.idcapthat2.cap;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

	final CapActivity activity;

	RefreshClickListener(CapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.refresh();
	}
}
