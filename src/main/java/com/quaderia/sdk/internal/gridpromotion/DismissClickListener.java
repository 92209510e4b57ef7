/*
 * Sends a dismiss click to the presenter's onBackPressed, so dismissing behaves the same as
 * pressing back.
 */
package com.quaderia.sdk.internal.gridpromotion;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final GridPromotionPresenter holder;

	DismissClickListener(GridPromotionPresenter holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		holder.onBackPressed();
	}
}
