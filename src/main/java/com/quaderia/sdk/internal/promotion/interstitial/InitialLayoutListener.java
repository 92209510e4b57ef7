/*
 * Waits for the first layout pass, then loads the image, because loadImage sizes its padding from
 * the measured image view.
 */
package com.quaderia.sdk.internal.promotion.interstitial;

import android.view.ViewTreeObserver;

import com.quaderia.sdk.internal.utils.UiUtils;

class InitialLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PromotionPresenter presenter;

    InitialLayoutListener(PromotionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onGlobalLayout() {
        // Removed before loading so that later layouts do not load the image again.
        UiUtils.removeLayoutListener(presenter.views.container, this);
        presenter.loadImage();
    }
}
