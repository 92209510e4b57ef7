/*
 * Handles the error dialog's dismiss button by setting RESULT_CANCELED on the dialog's host
 * activity and finishing it, so the camera screen closes.
 */
package com.quaderia.idcapthat2.camera;

import android.app.Activity;
import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {

    final CameraErrorDialog dialog;

    DialogDismissListener(CameraErrorDialog dialog) {

        this.dialog= dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        dialog.getActivity().setResult(Activity.RESULT_CANCELED);
        dialog.getActivity().finish();
    }
}
