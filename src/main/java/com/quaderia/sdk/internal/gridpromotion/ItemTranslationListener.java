package com.quaderia.sdk.internal.gridpromotion;

import com.quaderia.sdk.dependencies.b.a.a_2;
import com.quaderia.sdk.dependencies.b.a.c;
import com.quaderia.sdk.dependencies.v4.view.at;
import com.quaderia.sdk.internal.ui.PromoViews;

/**
 * Resets the layout view that buildTranslateAnimator set up with 2.
 */
class ItemTranslationListener extends c {

    final GridPromotionPresenter presenter;
    final PromoViews holder;

    ItemTranslationListener(GridPromotionPresenter presenter, PromoViews holder) {
        this.presenter = presenter;
        this.holder = holder;
    }

    @Override
    public void b(a_2 animation) {
        super.b(animation);
        at.a(holder.layout, 0, null);
    }

}
