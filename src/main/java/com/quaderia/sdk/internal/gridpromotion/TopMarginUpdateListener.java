package com.quaderia.sdk.internal.gridpromotion;

import android.widget.FrameLayout;

import com.quaderia.sdk.dependencies.b.a.ap;
import com.quaderia.sdk.dependencies.b.a.aw;
import com.quaderia.sdk.internal.ui.PromoViews;
import com.quaderia.sdk.internal.utils.UiUtils;

/**
 * Moves the row by half the animated value.
 */
class TopMarginUpdateListener implements aw {

    final GridPromotionPresenter presenter;
    final PromoViews holder;

    TopMarginUpdateListener(GridPromotionPresenter presenter, PromoViews holder) {
        this.presenter = presenter;
        this.holder = holder;
    }

    @Override
    public void a(ap animation) {
        Integer value = (Integer) animation.k();
        // The cast requires the row to sit inside a FrameLayout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.row.getLayoutParams();
        lp.setMargins(
                0,
                UiUtils.isLargeScreen(presenter.activity) ? -value / 2 : value / 2,
                0,
                0);
        holder.row.setLayoutParams(lp);
    }

}
