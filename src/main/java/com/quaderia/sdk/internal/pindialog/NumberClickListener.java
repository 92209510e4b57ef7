/*
 * Keypad button handler; index is the button's number from 1 to 9, passed to
 * PinDialog.onNumberPressed on each tap.
 */
package com.quaderia.sdk.internal.pindialog;

import android.view.View;

final class NumberClickListener implements View.OnClickListener {

	final int index;

	NumberClickListener(int index) {
		this.index = index;
	}

	@Override
	public void onClick(View view) {
		PinDialog.onNumberPressed(index);
	}
}
