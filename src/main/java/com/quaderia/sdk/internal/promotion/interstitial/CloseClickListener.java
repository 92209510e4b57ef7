/*
 * Routes a tap on the close button into the presenter's back handling, so closing follows the same
 * countdown and video checks as the Back key.
 */
package com.quaderia.sdk.internal.promotion.interstitial;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final PromotionPresenter presenter;

    CloseClickListener(PromotionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        presenter.onBackPressed();
    }
}
