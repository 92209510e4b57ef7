/*
 * Shows the upload failure alert with a single negative button whose listener does nothing, so
 * pressing it just closes the alert. SharingActivity, UploadTask and FacebookShareCallback each
 * create a new instance under the tag "UploadError".
 */
package com.quaderia.idcapthat2.sharing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.quaderia.idcapthat2.R;

public class UploadErrorDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.sharing_err_upload_text)
            .setTitle(R.string.sharing_err_upload_title)
            .setNegativeButton(R.string.sharing_err_upload_button_text,
                new UploadErrorOkListener(this));

        return builder.create();
    }
}
