/*
 * Closes the activity behind the dock once the collapse animator finishes, so the screen goes only
 * after the animation has played out.
 */
package com.quaderia.sdk.internal.recommendedapps;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Ends the collapse: finishes the activity without an exit transition.
 */
class FinishOnAnimationEnd extends AnimatorListenerAdapter {

    final RecommendedAppsDock dock;

    FinishOnAnimationEnd(RecommendedAppsDock dock) {
        this.dock = dock;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        dock.activity.finish();
        // Zero for both animations, called right after finish, suppresses the window's default
        // exit animation.
        dock.activity.overridePendingTransition(0, 0);
    }
}
