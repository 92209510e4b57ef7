/*
 * Animation listener that moves a promotion row up or down. On every frame it reads the animator's
 * integer value and sets half of that value as the row's top margin. The row moves upward on large
 * screens and downward otherwise.
 */
package com.quaderia.sdk.internal.recommendedapps;

import android.widget.FrameLayout;

import com.nineoldandroids.animation.ValueAnimator;
import com.quaderia.sdk.internal.ui.PromoViews;
import com.quaderia.sdk.internal.utils.UiUtils;

/**
 * Moves the bar's row by half the animated value.
 */
class TopMarginUpdater implements ValueAnimator.AnimatorUpdateListener {

    final RecommendedAppsDock dock;
    final PromoViews holder;

    TopMarginUpdater(RecommendedAppsDock dock, PromoViews holder) {
        this.dock = dock;
        this.holder = holder;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast assumes the animator was built with int values; any other value type fails
        // here.
        Integer value = (Integer) animation.getAnimatedValue();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.row.getLayoutParams();
        // Example: a value of 41 gives a margin of 20, or -20 on a large screen, because integer
        // division truncates toward zero. Setting the params again makes the row lay out at the
        // new margin.
        lp.setMargins(0, UiUtils.isLargeScreen(dock.activity) ? -value / 2 : value / 2, 0, 0);
        holder.row.setLayoutParams(lp);
    }
}
