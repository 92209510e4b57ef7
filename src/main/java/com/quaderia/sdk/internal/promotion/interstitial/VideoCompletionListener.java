/*
 * Switches a finished video to the end screen: the image and close button show, the video and ring
 * hide, and the replay button appears. It then marks the video stage done, starts the close
 * countdown unless it has already run out, and posts a VideoFinishedEvent.
 */
package com.quaderia.sdk.internal.promotion.interstitial;

import android.media.MediaPlayer;
import android.view.View;

import com.quaderia.sdk.internal.EventBusHolder;
import com.quaderia.sdk.internal.events.VideoFinishedEvent;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final PromotionPresenter presenter;

    VideoCompletionListener(PromotionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        presenter.updateCountdownVisibility();
        presenter.views.countdownView.setVisibility(View.INVISIBLE);
        presenter.views.container.setBackgroundColor(presenter.promotion.getBackgroundColor());
        presenter.views.closeButton.setVisibility(View.VISIBLE);
        presenter.views.imageView.setVisibility(View.VISIBLE);

        presenter.views.videoView.setVisibility(View.INVISIBLE);
        presenter.views.replayButton.setVisibility(View.VISIBLE);

        presenter.videoFinished = true;
        // After a replay countdownDone is already true, so no second countdown starts.
        if (!presenter.countdownDone) {
            presenter.startCountdown(presenter.countdown);
        }

        EventBusHolder.getBus().post(new VideoFinishedEvent(presenter.activity.getBreakpoint().getName()));
    }
}
