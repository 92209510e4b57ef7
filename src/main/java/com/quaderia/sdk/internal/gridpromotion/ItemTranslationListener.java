/*
 * Attached to the panel translation in both the show and hide directions. When the animation ends,
 * it clears the layer on the holder it was built with, not on the animator's target.
 */
package com.quaderia.sdk.internal.gridpromotion;

import android.support.v4.view.ViewCompat;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.quaderia.sdk.internal.ui.PromoViews;

/**
 * Resets the layout view that buildTranslateAnimator gave a hardware layer.
 */
class ItemTranslationListener extends AnimatorListenerAdapter {

    final GridPromotionPresenter presenter;
    final PromoViews holder;

    ItemTranslationListener(GridPromotionPresenter presenter, PromoViews holder) {
        this.presenter = presenter;
        this.holder = holder;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        ViewCompat.setLayerType(holder.layout, ViewCompat.LAYER_TYPE_NONE, null);
    }

}
