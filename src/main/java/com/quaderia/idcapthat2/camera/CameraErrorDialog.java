/*
 * Builds the alert shown when the camera fails to open; its only button is handled by
 * DialogDismissListener, which sets RESULT_CANCELED and finishes the host activity rather than
 * only closing the dialog.
 */
package com.quaderia.idcapthat2.camera;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class CameraErrorDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Ooops")
                .setMessage("It seems your camera isn't working properly. " +
                        "Try rebooting your device and trying again!")
                .setNegativeButton("Dismiss", new DialogDismissListener(this));

        return builder.create();
    }
}
