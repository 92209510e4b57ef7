/*
 * Listens to the dock's expand animation. On start it sets exiting and doubles the popup's height;
 * on end it hands the layout to scheduleShow, or clears exiting when there is no popup.
 */
package com.quaderia.sdk.internal.dock;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class ExpandAnimatorListener extends AnimatorListenerAdapter {
    final PromotionDock dock;

    ExpandAnimatorListener(PromotionDock dock) {
        this.dock = dock;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);
        dock.exiting = true;
        if (dock.popup != null) {
            dock.popup.update(dock.popup.getWidth(), dock.popup.getHeight() * 2);
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        if (dock.popup != null) {
            dock.scheduleShow(dock.views.layout);
        } else {
            dock.exiting = false;
        }
    }
}
