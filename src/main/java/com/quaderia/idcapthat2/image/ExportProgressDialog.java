package com.quaderia.idcapthat2.image;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Simple progress dialog to show while the export step is running.
 */
public class ExportProgressDialog extends DialogFragment {

    @Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog uploadProgress = new ProgressDialog(getActivity());
		// Indeterminate, because the exporter reports no progress steps and only finishes or
		// fails.
		uploadProgress.setIndeterminate(true);
		uploadProgress.setMessage("Exporting...");
		return uploadProgress;
	}
}
