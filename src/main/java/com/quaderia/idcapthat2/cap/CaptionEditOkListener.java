/*
 * Applies the typed text as the new caption when OK is tapped in CaptionEditDialog; empty input
 * leaves the current caption as it is.
 */
package com.quaderia.idcapthat2.cap;

import android.content.DialogInterface;
import android.widget.EditText;

class CaptionEditOkListener implements DialogInterface.OnClickListener {

	final CaptionEditDialog dialog;
	final EditText input;

	CaptionEditOkListener(CaptionEditDialog dialog, EditText input) {
		this.dialog = dialog;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Process Ok. Set caption.
		if (this.input.getText().length() > 0)
		{
			// setCaption stores the text again and, once setup has finished, reloads the preview
			// with it.
			this.dialog.activity.caption = this.input.getText().toString();
			this.dialog.activity.setCaption(this.dialog.activity.caption);
		}
	}

}
