package com.quaderia.idcapthat2.sharing;

import android.content.DialogInterface;

/**
 * Listener for the negative button of the GIF loss dialog.
 */
class GifLossCancelListener implements DialogInterface.OnClickListener {

    final GifLossDialog dialog;

    GifLossCancelListener(GifLossDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Closes the dialog without sharing. The list, disabled by onItemClick, takes taps again.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.activity.shareAppList.setEnabled(true);
    }
}
