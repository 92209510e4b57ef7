/*
 * Records the tapped row of the caption list and passes the caption at that index on, if the
 * dialog found a listener when it was attached.
 */
package com.quaderia.idcapthat2.cap;

import android.content.DialogInterface;

import com.flurry.android.FlurryAgent;

class CaptionItemClickListener implements DialogInterface.OnClickListener {

	final CaptionListDialog dialog;

	CaptionItemClickListener(CaptionListDialog dialog) {
		this.dialog = dialog;
	}


	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		this.dialog.selectedIndex = which;
		FlurryAgent.logEvent("CapListChoose");
		if (this.dialog.listener != null)
		{
			this.dialog.listener.onCaptionSelected(this.dialog.captions[which]);
		}
	}
}
