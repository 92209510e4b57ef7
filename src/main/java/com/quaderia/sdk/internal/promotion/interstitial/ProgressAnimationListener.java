/*
 * Hides the countdown ring through the presenter once the progress animator stops, using GONE or
 * INVISIBLE depending on the API level.
 */
package com.quaderia.sdk.internal.promotion.interstitial;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class ProgressAnimationListener extends AnimatorListenerAdapter {
    final PromotionPresenter presenter;

    ProgressAnimationListener(PromotionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        presenter.updateCountdownVisibility();
    }
}
