/*
 * Counts down the close button. Each tick stores the remaining milliseconds in the presenter and
 * shows whole seconds, so 4300 ms shows 4. The finish sets countdownDone and puts the × glyph
 * back.
 */
package com.quaderia.sdk.internal.promotion.interstitial;

import android.os.CountDownTimer;
import android.util.TypedValue;

class CountdownTimerTask extends CountDownTimer {
    final PromotionPresenter presenter;

    CountdownTimerTask(PromotionPresenter presenter, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.presenter = presenter;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Kept so that a pause and a later resume continue the countdown from this point.
        presenter.countdown = (int) millisUntilFinished;
        presenter.views.closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        presenter.views.closeButton.setText(String.valueOf(presenter.countdown / 1000));
    }

    @Override
    public void onFinish() {
        presenter.countdownDone = true;
        presenter.views.closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        presenter.views.closeButton.setText("\u00D7");
    }
}
