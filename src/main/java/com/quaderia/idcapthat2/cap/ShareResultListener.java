/*
 * Receives the result of exporting the preview. On success it opens SharingActivity with the
 * current caption and the exported image URIs under "pictures"; on failure it shows
 * ExportErrorDialog.
 */
package com.quaderia.idcapthat2.cap;

import android.content.Intent;
import android.net.Uri;

import com.quaderia.idcapthat2.image.ShareCallback;
import com.quaderia.idcapthat2.sharing.SharingActivity;

import java.util.ArrayList;

class ShareResultListener implements ShareCallback {

	final CapActivity activity;

	ShareResultListener(CapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onImagesCreated(boolean success, ArrayList<Uri> results) {
		if (success)
		{
			Intent shareIntent = new Intent(activity, SharingActivity.class);
			// An export starts only after getRenderer has waited for setup, so this call returns
			// without blocking.
			shareIntent.putExtra("caption", this.activity.getCaption());
			shareIntent.putParcelableArrayListExtra("pictures", results);
			activity.startActivity(shareIntent);
		}
		else
		{
			ExportErrorDialog errorDialog = new ExportErrorDialog();
			errorDialog.show(activity.getSupportFragmentManager(), "ExportErrorDialog");
		}		
	}
}
