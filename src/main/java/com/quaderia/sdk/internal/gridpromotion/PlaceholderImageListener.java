package com.quaderia.sdk.internal.gridpromotion;

import android.view.View;

import com.quaderia.sdk.dependencies.a.b.a.c;
import com.quaderia.sdk.dependencies.a.b.f.d;

/**
 * Sends the close button to the blank image whenever this callback fires.
 */
class PlaceholderImageListener extends d {

    final GridPromotionPresenter presenter;

    PlaceholderImageListener(GridPromotionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void a(String imageUri, View view, c failReason) {
        // Uses the presenter's close button, not the view passed in.
        presenter.showBlankImageFor(presenter.views.closeButton);
    }

}
