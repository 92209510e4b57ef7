/*
 * Sets each animated ARGB value from animateBackground's color animator as the activity window's
 * decor view background, so the window tint follows the fade frame by frame.
 */
package com.quaderia.sdk.internal.gridpromotion;

import com.nineoldandroids.animation.ValueAnimator;

class BackgroundColorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final GridPromotionPresenter presenter;

    BackgroundColorUpdateListener(GridPromotionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        presenter.activity.getWindow().getDecorView().setBackgroundColor((Integer) animation.getAnimatedValue());
    }
}
