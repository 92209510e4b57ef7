package com.quaderia.sdk.internal.promotion.interstitial;

import com.quaderia.sdk.dependencies.v4.view.at;
import com.quaderia.sdk.internal.EventBusHolder;
import com.quaderia.sdk.internal.events.TokenEvent;

class EntranceAnimationListener extends com.quaderia.sdk.dependencies.b.a.c {
    final EntranceDrawListener parent;

    EntranceAnimationListener(EntranceDrawListener parent) {
        this.parent = parent;
    }

    @Override
    public void b(com.quaderia.sdk.dependencies.b.a.a_2 animation) {
        super.b(animation);
        // Posted when the entrance ends. Video promotions post it from EntranceDrawListener
        // instead.
        EventBusHolder.getBus().post(new TokenEvent(parent.presenter.activity.getBreakpoint().getId()));
        at.a(parent.presenter.views.container, 0, null);
    }
}
