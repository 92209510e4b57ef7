/*
 * Applies each value from buildMarginAnimator as the row's top margin: half the value, negated on
 * large screens. Example: 130 gives 65, or −65 on large screens. Integer division rounds toward
 * zero, so 131 also gives 65. The row must sit in a FrameLayout, because of the cast.
 */
package com.quaderia.sdk.internal.gridpromotion;

import android.widget.FrameLayout;

import com.nineoldandroids.animation.ValueAnimator;
import com.quaderia.sdk.internal.ui.PromoViews;
import com.quaderia.sdk.internal.utils.UiUtils;

class TopMarginUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final GridPromotionPresenter presenter;
    final PromoViews holder;

    TopMarginUpdateListener(GridPromotionPresenter presenter, PromoViews holder) {
        this.presenter = presenter;
        this.holder = holder;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Integer value = (Integer) animation.getAnimatedValue();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.row.getLayoutParams();
        lp.setMargins(
                0,
                UiUtils.isLargeScreen(presenter.activity) ? -value / 2 : value / 2,
                0,
                0);
        holder.row.setLayoutParams(lp);
    }

}
