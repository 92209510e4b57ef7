/*
 * Opens a CaptionEditDialog bound to the activity when the edit button is tapped, under the
 * fragment tag "EditCap".
 */
package com.quaderia.idcapthat2.cap;

import android.view.View;

class EditClickListener implements View.OnClickListener {

	final CapActivity activity;

	EditClickListener(CapActivity activity) {
		this.activity = activity;
	}

	@Override 
	public void onClick(View v) {
		CaptionEditDialog dialog = new CaptionEditDialog(activity);
		dialog.show(activity.getSupportFragmentManager(), "EditCap");
	}
}
