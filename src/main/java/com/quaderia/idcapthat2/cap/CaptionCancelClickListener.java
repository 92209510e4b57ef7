/*
 * Resets the list dialog's selectedIndex to -1, its starting value, when Cancel is tapped.
 */
package com.quaderia.idcapthat2.cap;

import android.content.DialogInterface;

class CaptionCancelClickListener implements DialogInterface.OnClickListener {

	final CaptionListDialog dialog;

	CaptionCancelClickListener(CaptionListDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		this.dialog.selectedIndex = -1;
	}
}
