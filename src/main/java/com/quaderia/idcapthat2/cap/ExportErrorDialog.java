/*
 * Alert shown by ShareResultListener when exporting the preview fails. Its only button is a
 * negative one with no listener, so tapping it just dismisses the dialog.
 */
package com.quaderia.idcapthat2.cap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.quaderia.idcapthat2.R;

public class ExportErrorDialog extends DialogFragment
{
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.cap_err_export_title)
		.setMessage(R.string.cap_err_export_text)
			.setNegativeButton(R.string.cap_err_export_button, null);

		return builder.create();
	}

}
