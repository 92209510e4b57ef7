package com.quaderia.sdk.internal.gridpromotion;

import com.quaderia.sdk.dependencies.b.a.ap;
import com.quaderia.sdk.dependencies.b.a.aw;

/**
 * Copies each animated color onto the window's decor view.
 */
class BackgroundColorUpdateListener implements aw {

    final GridPromotionPresenter presenter;

    BackgroundColorUpdateListener(GridPromotionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void a(ap animation) {
        // The cast holds because animateBackground passes Integer endpoints.
        presenter.activity.getWindow().getDecorView().setBackgroundColor((Integer) animation.k());
    }
}
