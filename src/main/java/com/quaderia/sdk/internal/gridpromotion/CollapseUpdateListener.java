/*
 * Runs on each frame of the dismiss when the promotion does not come from the top. It takes
 * startOffset × (1 − fraction), and while that is under half the pager container height it resets
 * the promotion's dock page to 0. Example: startOffset 1000, container 600 and fraction 0.8 give
 * 200, which is under 300.
 */
package com.quaderia.sdk.internal.gridpromotion;

import com.nineoldandroids.animation.ValueAnimator;

class CollapseUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final GridPromotionPresenter presenter;
    final float startOffset;

    CollapseUpdateListener(GridPromotionPresenter presenter, float startOffset) {
        this.presenter = presenter;
        this.startOffset = startOffset;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float progress = animation.getAnimatedFraction();
        float currentOffset = startOffset - startOffset * progress;

        if (currentOffset < presenter.views.pagerContainer.getHeight() / 2f) {
            presenter.dockManager.updatePage(presenter.promotionKey, 0, false);
        }
    }

}
