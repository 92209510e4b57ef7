/*
 * Runs only on large screens, on each frame of the dismiss from the top, where startOffset is
 * minus the root height.
 */
package com.quaderia.sdk.internal.gridpromotion;

import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;
import com.quaderia.sdk.internal.utils.UiUtils;

/**
 * Large-screen counterpart of the updatePage call in onBackPressed.
 */
class DismissUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final GridPromotionPresenter presenter;
    final float startOffset;

    DismissUpdateListener(GridPromotionPresenter presenter, float startOffset) {
        this.presenter = presenter;
        this.startOffset = startOffset;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (UiUtils.isLargeScreen(presenter.activity)) {
            float progress = animation.getAnimatedFraction();
            float currentOffset = startOffset - startOffset * progress;

            int max = presenter.views.rightPanel.layout.getBottom() * 3;

            // This fires once, because making the panel visible fails the check afterwards.
            // Example: startOffset −1200, container 800 and panel bottom 100 give max 300. At
            // fraction 0.1 the sum is −280, which is at least −300, so it fires.
            if (currentOffset + presenter.views.pagerContainer.getHeight() >= -max &&
                    presenter.views.rightPanel.layout.getVisibility() == View.INVISIBLE) {
                presenter.dockManager.updatePage(presenter.promotionKey, 0, false);
                presenter.views.rightPanel.layout.setVisibility(View.VISIBLE);
            }
        }
    }
}
