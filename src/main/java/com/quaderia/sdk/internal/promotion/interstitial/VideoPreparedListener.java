/*
 * Once the player knows the video's length, shows the countdown ring over the video and starts the
 * animator that advances it. It then posts a StatusEvent for the breakpoint.
 */
package com.quaderia.sdk.internal.promotion.interstitial;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.View;

import com.quaderia.sdk.internal.EventBusHolder;
import com.quaderia.sdk.internal.events.StatusEvent;
import com.quaderia.sdk.internal.utils.UiUtils;
import com.quaderia.sdk.internal.views.CountdownDrawable;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final PromotionPresenter presenter;

    VideoPreparedListener(PromotionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        presenter.views.imageView.setVisibility(View.INVISIBLE);
        presenter.views.countdownView.setVisibility(View.VISIBLE);

        final int duration = mp.getDuration();
        float density = presenter.activity.getResources().getDisplayMetrics().density;
        // The ring spans the whole video duration in ms and is drawn white on translucent black.
        presenter.countdownDrawable = new CountdownDrawable(duration, 3, density, Color.WHITE, Color.argb(90, 0, 0, 0));
        UiUtils.setBackground(presenter.views.countdownView, presenter.countdownDrawable);

        // Starts the ring from the saved playback position, so a resumed video does not reset the
        // ring to zero; a value of -1 falls back to 0.
        int position = 0;
        if(presenter.position != -1){
            position = presenter.position;
        }
        // onPause cancels this animator; the next preparation creates a fresh one.
        presenter.progressAnimator = presenter.createProgressAnimator(position, duration);
        presenter.progressAnimator.start();

        EventBusHolder.getBus().post(new StatusEvent(presenter.activity.getBreakpoint().getName()));
    }
}
