package com.quaderia.sdk.internal.promotion.interstitial;

import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

import com.quaderia.sdk.dependencies.v4.view.at;
import com.quaderia.sdk.internal.EventBusHolder;
import com.quaderia.sdk.internal.events.TokenEvent;

class EntranceDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final PromotionPresenter presenter;

    EntranceDrawListener(PromotionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onPreDraw() {
        // Removed first so the entrance runs only on the first frame.
        presenter.views.container.getViewTreeObserver().removeOnPreDrawListener(this);
        // Only image promotions animate in. Video promotions post the TokenEvent at once, which
        // EntranceAnimationListener otherwise posts afterwards.
        if (!presenter.videoPromotion) {
            com.quaderia.sdk.dependencies.b.c.a_2.f(presenter.views.container, 2 * presenter.views.container.getHeight());
            at.a(presenter.views.container, 2, null);
            com.quaderia.sdk.dependencies.b.c.c.a(presenter.views.container)
                    .a(250L)
                    .a(new DecelerateInterpolator())
                    .b(0.0F)
                    .a(new EntranceAnimationListener(this));
        } else {
            EventBusHolder.getBus().post(new TokenEvent(presenter.activity.getBreakpoint().getId()));
        }
        // Returning true lets this frame draw.
        return true;
    }
}
