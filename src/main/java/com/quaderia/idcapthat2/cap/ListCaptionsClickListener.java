/*
 * Sends taps on the list button to CapActivity.listCaptions, which shows ten random captions.
 */
package com.quaderia.idcapthat2.cap;

import android.view.View;

class ListCaptionsClickListener implements View.OnClickListener {

	final CapActivity activity;

	ListCaptionsClickListener(CapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.listCaptions();
	}
}
