/*
 * Listens to a dock view's show animation. On start the view is made visible and enabled, and in
 * state 2 with a set-up dock and a popup the popup's height is doubled. On end, state 2 hands the
 * view to scheduleShow.
 */
package com.quaderia.sdk.internal.dock;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.quaderia.sdk.internal.EventBusHolder;
import com.quaderia.sdk.internal.events.TagEvent;

class VisibilityAnimatorListener extends AnimatorListenerAdapter {
    final PromotionDock dock;
    final View view;
    final int state;

    VisibilityAnimatorListener(PromotionDock dock, View view, int state) {
        this.dock = dock;
        this.view = view;
        this.state = state;
    }

    @Override
    public void onAnimationStart(Animator anAnimation) {
        super.onAnimationStart(anAnimation);
        view.setVisibility(View.VISIBLE);
        view.setEnabled(true);
        // In state 2 the popup is doubled in height while the dock animates.
        if (state == 2
                && dock.popup != null
                && dock.setupDone) {
            dock.popup.update(dock.popup.getWidth(), dock.popup.getHeight() * 2);
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        if (this.state == 2
                && dock.popup != null
                && dock.setupDone) {
            dock.scheduleShow(view);
        }
        // Posted at the end for every state, with the dock's placement, whether or not the state-2
        // branch ran.
        EventBusHolder.getBus().post(new TagEvent(dock.placement));

    }
}
