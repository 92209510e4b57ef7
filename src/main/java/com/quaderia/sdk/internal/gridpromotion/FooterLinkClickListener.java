package com.quaderia.sdk.internal.gridpromotion;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the grid promotion's footer link when the "Powered by" label is clicked.
 */
class FooterLinkClickListener implements View.OnClickListener {
    final GridPromotionPresenter presenter;

    FooterLinkClickListener(GridPromotionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        presenter.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(presenter.promotion.getFooterLink())));
    }
}
