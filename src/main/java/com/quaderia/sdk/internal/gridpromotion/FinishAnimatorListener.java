package com.quaderia.sdk.internal.gridpromotion;

import android.view.View;

import android.support.v4.view.ViewCompat;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Ends the dismiss. It resets the view set up in onBackPressed, then closes the activity.
 */
class FinishAnimatorListener extends AnimatorListenerAdapter {

    final GridPromotionPresenter presenter;
    final View view;

    FinishAnimatorListener(GridPromotionPresenter presenter, View view) {
        this.presenter = presenter;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator arg0) {
        super.onAnimationEnd(arg0);
        ViewCompat.setLayerType(view, ViewCompat.LAYER_TYPE_NONE, null);
        // Finish the activity shortly after the animation ends
        presenter.handler.postDelayed(new FinishActivityTask(this), 100);
    }
}
