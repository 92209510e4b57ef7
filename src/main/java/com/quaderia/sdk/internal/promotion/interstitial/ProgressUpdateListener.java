/*
 * Advances the countdown ring on every animator frame.
 */
package com.quaderia.sdk.internal.promotion.interstitial;

import com.nineoldandroids.animation.ValueAnimator;

class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final PromotionPresenter presenter;

    ProgressUpdateListener(PromotionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator a) {
        // progress follows the current playback position of the video
        presenter.countdownDrawable.setProgress(presenter.views.videoView.getCurrentPosition());
        // The drawable's own state changed, not the view's, so the drawable must be asked to
        // redraw. Otherwise the ring stays frozen.
        presenter.countdownDrawable.invalidateSelf();
    }
}
