package com.quaderia.sdk.internal.promotion.interstitial;

import com.quaderia.sdk.dependencies.b.a.ap;
import com.quaderia.sdk.dependencies.b.a.aw;

/**
 * Reads the player position rather than the animated value. countdownDrawable must already be set
 * by VideoPreparedListener.
 */
class ProgressUpdateListener implements aw {
    final PromotionPresenter presenter;

    ProgressUpdateListener(PromotionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void a(ap a) {
        // progress follows the current playback position of the video
        presenter.countdownDrawable.setProgress(presenter.views.videoView.getCurrentPosition());
        presenter.countdownDrawable.invalidateSelf();
    }
}
