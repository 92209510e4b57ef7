/*
 * Listens for the end of a fade animation and then sets the held bar layout back to no layer, so
 * the layer lasts only as long as the animation.
 */
package com.quaderia.sdk.internal.recommendedapps;

import android.support.v4.view.ViewCompat;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.quaderia.sdk.internal.ui.PromoViews;

/**
 * Resets the layer type that buildObjectAnimator set on the bar.
 */
class FadeEndListener extends AnimatorListenerAdapter {

    final PromoViews holder;

    FadeEndListener(RecommendedAppsDock dock, PromoViews holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // The paint argument is passed as null because no layer paint is needed.
        ViewCompat.setLayerType(holder.layout, ViewCompat.LAYER_TYPE_NONE, null);
    }
}
