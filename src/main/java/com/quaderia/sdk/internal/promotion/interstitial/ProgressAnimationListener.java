package com.quaderia.sdk.internal.promotion.interstitial;

/**
 * Registered by createProgressAnimator. Its callback hides the countdown view through
 * updateCountdownVisibility.
 */
class ProgressAnimationListener extends com.quaderia.sdk.dependencies.b.a.c {
    final PromotionPresenter presenter;

    ProgressAnimationListener(PromotionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void b(com.quaderia.sdk.dependencies.b.a.a_2 animation) {
        super.b(animation);
        presenter.updateCountdownVisibility();
    }
}
