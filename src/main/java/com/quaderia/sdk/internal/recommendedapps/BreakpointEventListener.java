package com.quaderia.sdk.internal.recommendedapps;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.quaderia.sdk.internal.EventBusHolder;
import com.quaderia.sdk.internal.events.TokenEvent;

/**
 * At the end of the slide-in, tells the bus the promotion is shown and brings in the badge.
 */
class BreakpointEventListener extends AnimatorListenerAdapter {

    final RecommendedAppsDock dock;

    BreakpointEventListener(RecommendedAppsDock dock) {
        this.dock = dock;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        EventBusHolder.getBus().post(new TokenEvent(dock.activity.getBreakpoint().getName()));
        dock.updateBadge(true);
    }
}
