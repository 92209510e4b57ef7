/*
 * Empty click handler for the upload error button; pressing it just lets the alert close, as alert
 * buttons do by default.
 */
package com.quaderia.idcapthat2.sharing;

import android.content.DialogInterface;

class UploadErrorOkListener implements DialogInterface.OnClickListener {

    final UploadErrorDialog dialog;

    UploadErrorOkListener(UploadErrorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Do nothing
    }
}
