/*
 * Starts the entrance just before the first draw, when the container has its height. Image
 * promotions slide up from below over 250 ms and post their TokenEvent when
 * EntranceAnimationListener sees the end. Video promotions skip the slide and post the event at
 * once.
 */
package com.quaderia.sdk.internal.promotion.interstitial;

import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

import android.support.v4.view.ViewCompat;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.quaderia.sdk.internal.EventBusHolder;
import com.quaderia.sdk.internal.events.TokenEvent;

class EntranceDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final PromotionPresenter presenter;

    EntranceDrawListener(PromotionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onPreDraw() {
        // Removed first so the entrance runs for the first frame only, not on every later redraw.
        presenter.views.container.getViewTreeObserver().removeOnPreDrawListener(this);
        if (!presenter.videoPromotion) {
            // Starts twice its own height lower, so a 1200 px container begins at 2400 px, fully
            // off screen.
            ViewHelper.setTranslationY(presenter.views.container, 2 * presenter.views.container.getHeight());
            ViewCompat.setLayerType(presenter.views.container, ViewCompat.LAYER_TYPE_HARDWARE, null);
            ViewPropertyAnimator.animate(presenter.views.container)
                    .setDuration(250L)
                    .setInterpolator(new DecelerateInterpolator())
                    .translationY(0.0F)
                    .setListener(new EntranceAnimationListener(this));
        } else {
            EventBusHolder.getBus().post(new TokenEvent(presenter.activity.getBreakpoint().getName()));
        }
        // Returning true lets this frame draw, with the offset already in place.
        return true;
    }
}
