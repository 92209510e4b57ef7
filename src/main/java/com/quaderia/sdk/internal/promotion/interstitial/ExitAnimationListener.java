/*
 * Finishes the promotion activity when the presenter's slide-down on dismissal has ended, so the
 * container is fully out of view before the screen goes.
 */
package com.quaderia.sdk.internal.promotion.interstitial;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class ExitAnimationListener extends AnimatorListenerAdapter {
    final PromotionPresenter presenter;

    ExitAnimationListener(PromotionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Finishing waits until the exit animation from onPromotionDismissed reports back.
        presenter.activity.finish();
    }
}
