/*
 * Runs when the image promotion's slide-in ends. It posts a TokenEvent carrying the breakpoint
 * name and takes the container back off the hardware layer.
 */
package com.quaderia.sdk.internal.promotion.interstitial;

import android.support.v4.view.ViewCompat;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.quaderia.sdk.internal.EventBusHolder;
import com.quaderia.sdk.internal.events.TokenEvent;

class EntranceAnimationListener extends AnimatorListenerAdapter {
    final EntranceDrawListener parent;

    EntranceAnimationListener(EntranceDrawListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        EventBusHolder.getBus().post(new TokenEvent(parent.presenter.activity.getBreakpoint().getName()));
        // The hardware layer set by EntranceDrawListener only serves the animation. Leaving it on
        // would keep an offscreen buffer for the whole screen.
        ViewCompat.setLayerType(parent.presenter.views.container, ViewCompat.LAYER_TYPE_NONE, null);
    }
}
