/*
 * Sends taps on the share button to CapActivity.share, which exports the preview once setup has
 * succeeded.
 */
package com.quaderia.idcapthat2.cap;

import android.view.View;

class ShareClickListener implements View.OnClickListener {

	final CapActivity activity;

	ShareClickListener(CapActivity activity) {
		this.activity = activity;
	}

	@Override 
	public void onClick(View v) {
		this.activity.share();
	}
}
