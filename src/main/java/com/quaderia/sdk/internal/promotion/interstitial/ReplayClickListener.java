/*
 * Replays the video from the start when the replay button is tapped. It counts a new presentation
 * with a fresh timestamp, then hides the end screen and restarts playback.
 */
package com.quaderia.sdk.internal.promotion.interstitial;

import android.view.View;

import com.quaderia.sdk.internal.XplodeSdk;

class ReplayClickListener implements View.OnClickListener {
    final PromotionPresenter presenter;

    ReplayClickListener(PromotionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        long presentedTime = System.currentTimeMillis();
        presenter.activity.setPresentedTime(presentedTime);
        final XplodeSdk sdk = XplodeSdk.requireInstance();
        sdk.getPromotionManager().reportMediaPresentation(presenter.activity.getBreakpoint(), presentedTime, presenter.videoPromotion);

        // VideoCompletionListener restores the end screen and background when this playback
        // finishes. videoFinished stays true, so Back still works during the replay.
        presenter.views.container.setBackgroundColor(presenter.activity.getResources().getColor(android.R.color.black));
        presenter.views.closeButton.setVisibility(View.INVISIBLE);
        presenter.views.replayButton.setVisibility(View.INVISIBLE);
        presenter.views.imageView.setVisibility(View.INVISIBLE);
        presenter.views.videoView.setVisibility(View.VISIBLE);
        presenter.views.videoView.seekTo(0);
        presenter.views.videoView.start();
    }
}
