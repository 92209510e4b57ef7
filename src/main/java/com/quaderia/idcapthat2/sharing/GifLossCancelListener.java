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
     * Only closes the dialog. Nothing is shared.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Do nothing
    }
}
