/*
 * Resets the PIN entry once the wrong-entry shake finishes, emptying the shared tap list and
 * asterisks so the same digits can be retried.
 */
package com.quaderia.sdk.internal.pindialog;

import android.view.animation.Animation;

final class AnimationEndListener implements Animation.AnimationListener {

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		PinDialog.entered.clear();
		PinDialog.answerView.setText("");
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
