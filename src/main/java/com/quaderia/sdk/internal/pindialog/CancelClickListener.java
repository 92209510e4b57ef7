/*
 * Cancel button handler: dismisses the shared static dialog without opening the target.
 */
package com.quaderia.sdk.internal.pindialog;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

	@Override
	public void onClick(View view) {
		PinDialog.dialog.dismiss();
	}
}
