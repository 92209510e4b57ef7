/*
 * Attaches the page-change listener on the first layout after onStart, used when the adapter was
 * still null. It removes itself first, so it runs only once.
 */
package com.quaderia.sdk.internal.gridpromotion;

import android.view.ViewTreeObserver;

import com.quaderia.sdk.internal.utils.UiUtils;

class ViewPagerSetupListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final GridPromotionPresenter presenter;

    ViewPagerSetupListener(GridPromotionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onGlobalLayout() {
        UiUtils.removeLayoutListener(presenter.views.rootView, this);
        presenter.attachPageListener();
    }
}
