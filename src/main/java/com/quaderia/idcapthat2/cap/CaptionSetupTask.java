/*
 * Background step started once per onCreate. It draws a random caption when asked, builds the
 * AnimatedPreview from the activity's image view, URIs and caption, and starts its loop.
 * CapActivity blocks on this task before it reads caption or renderer.
 */
package com.quaderia.idcapthat2.cap;

import android.os.AsyncTask;

import com.quaderia.idcapthat2.image.AnimatedPreview;

class CaptionSetupTask extends AsyncTask<Void, Void, Void> {

	final CapActivity activity;
	private boolean updateCaption;

	public CaptionSetupTask(CapActivity activity, boolean updateCaption) {
		this.activity = activity;
		this.updateCaption = updateCaption;
	}

	@Override
	protected Void doInBackground(Void... arg0) {

		// If we don't have a default text, load it.
		if (this.updateCaption) {
			this.activity.loadCaption();
		}

		// Create the animated preview renderer.
		this.activity.renderer =
			new AnimatedPreview(activity,
					this.activity.imageView,
					this.activity.imageUris,
					this.activity.caption,
					true);
		this.activity.renderer.startLoop();
		return null;
	}
}
