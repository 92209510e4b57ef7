package com.quaderia.sdk.internal.promotion.interstitial;

class ExitAnimationListener extends com.quaderia.sdk.dependencies.b.a.c {
    final PromotionPresenter presenter;

    ExitAnimationListener(PromotionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void b(com.quaderia.sdk.dependencies.b.a.a_2 animation) {
        // Finishing waits until the exit animation from animateOut reports back.
        presenter.activity.finish();
    }
}
