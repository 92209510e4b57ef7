/*
 * Listens for the end of a dock view's hide animation, announces the dock's placement on the event
 * bus, then leaves the view invisible, disabled and moved offscreen by the dock.
 */
package com.quaderia.sdk.internal.dock;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.quaderia.sdk.internal.EventBusHolder;
import com.quaderia.sdk.internal.events.KeyEvent;

class HideAnimatorListener extends AnimatorListenerAdapter {

    final PromotionDock dock;
    /**
     * The animated view, passed separately from the dock.
     */
    final View view;

    HideAnimatorListener(PromotionDock dock, View view) {
        this.dock = dock;
        this.view = view;
    }

    /**
     * The KeyEvent is posted before the view is hidden, disabled and moved offscreen.
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        EventBusHolder.getBus().post(new KeyEvent(dock.placement));
        view.clearAnimation();
        view.setVisibility(View.INVISIBLE);
        // VisibilityAnimatorListener restores visibility and enabled state when a later show
        // animation starts.
        view.setEnabled(false);
        dock.moveOffscreen(view);
    }
}
