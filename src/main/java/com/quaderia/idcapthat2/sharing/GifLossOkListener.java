/*
 * Carries the chosen target's type, package and activity name from GifLossDialog's arguments into
 * its OK button. A tap runs SharingActivity.performShare with them through the dialog's activity
 * field, which onAttach points at the current activity.
 */
package com.quaderia.idcapthat2.sharing;

import android.content.DialogInterface;

import com.quaderia.idcapthat2.image.ShareAppType;

class GifLossOkListener implements DialogInterface.OnClickListener {

    final GifLossDialog parentDialog;
    final ShareAppType appType;
    final String packageName;
    final String activityName;

    GifLossOkListener(
        GifLossDialog dialog,
        ShareAppType appType,
        String packageName,
        String activityName) {

        this.parentDialog = dialog;
        this.appType = appType;
        this.packageName = packageName;
        this.activityName = activityName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parentDialog.activity.performShare(appType, packageName, activityName);
    }
}
