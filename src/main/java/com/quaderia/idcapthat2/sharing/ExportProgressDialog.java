/*
 * Builds the indeterminate progress spinner shown during uploads and Facebook posts.
 * SharingActivity, UploadTask and FacebookShareCallback keep one instance in
 * SharingActivity.exportProgressDialog and dismiss it themselves.
 */
package com.quaderia.idcapthat2.sharing;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.quaderia.idcapthat2.R;

public class ExportProgressDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle state) {
        ProgressDialog exportDialog = new ProgressDialog(getActivity());
        exportDialog.setCanceledOnTouchOutside(false);
        exportDialog.setCancelable(false);
        exportDialog.setIndeterminate(true);
        exportDialog.setMessage(getString(R.string.sharing_notify_crunching));
        return exportDialog;
    }
}
