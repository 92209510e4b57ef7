package com.quaderia.sdk.internal.gridpromotion;

import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.quaderia.sdk.dependencies.loader.listener.LoadListener;

/**
 * Sends the footer icon to the blank image whenever this callback fires.
 */
class PlaceholderImageListener extends LoadListener {

    final GridPromotionPresenter presenter;

    PlaceholderImageListener(GridPromotionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Uses the presenter's footer icon, not the view passed in.
        presenter.showBlankImage(presenter.views.footerIcon);
    }

}
