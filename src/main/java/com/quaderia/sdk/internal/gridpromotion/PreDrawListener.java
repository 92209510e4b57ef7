/*
 * On the first pre-draw, after layout has sized the root view, it removes itself and starts
 * slideIn unless restoring. It returns true so that frame is drawn.
 */
package com.quaderia.sdk.internal.gridpromotion;

import android.view.ViewTreeObserver;

class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final GridPromotionPresenter presenter;
    final boolean restored;

    PreDrawListener(GridPromotionPresenter presenter, boolean restored) {
        this.presenter = presenter;
        this.restored = restored;
    }

    @Override
    public boolean onPreDraw() {
        presenter.views.rootView.getViewTreeObserver().removeOnPreDrawListener(this);
        if (!restored) {
            presenter.slideIn();
        }
        return true;
    }

}
