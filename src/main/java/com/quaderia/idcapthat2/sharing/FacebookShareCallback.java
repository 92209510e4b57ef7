/*
 * Receives the result of the Facebook photo post, closes the shared progress dialog and reports
 * the outcome. An error whose request status is 200, or whose error code is 3501, still counts as
 * success. Only other errors open UploadErrorDialog; every other result shows the "saved" toast.
 */
package com.quaderia.idcapthat2.sharing;

import android.util.Log;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.quaderia.idcapthat2.R;

class FacebookShareCallback implements Request.Callback {

    final SharingActivity activity;

    FacebookShareCallback(SharingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted(Response response) {
        Log.d(toString(), response.toString());

        if (activity.exportProgressDialog != null) {
            activity.exportProgressDialog.dismiss();
            // Clearing the field stops onPause from flagging the dialog to be shown again on
            // resume.
            activity.exportProgressDialog = null;
        }

        if (response.getError() != null &&
            response.getError().getRequestStatusCode() != 200 &&
            response.getError().getErrorCode() != 3501) {
            new UploadErrorDialog().show(activity.getSupportFragmentManager(), "UploadError");
        } else {
            Toast.makeText(
                activity,
                R.string.sharing_save_done,
                Toast.LENGTH_SHORT)
                 .show();
        }
    }
}
