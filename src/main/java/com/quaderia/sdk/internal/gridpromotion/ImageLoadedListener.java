package com.quaderia.sdk.internal.gridpromotion;

import android.graphics.Bitmap;
import android.view.View;

import com.quaderia.sdk.dependencies.a.b.a.k;
import com.quaderia.sdk.dependencies.a.b.f.d;

/**
 * Puts the top bar icon into the left panel icon.
 */
class ImageLoadedListener extends d {

    final GridPromotionPresenter presenter;

    ImageLoadedListener(GridPromotionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage, k loadedFrom) {
        super.a(imageUri, view, loadedImage, loadedFrom);
        // Ignores the passed view and always targets the left panel icon.
        presenter.views.leftPanel.icon.setImageBitmap(loadedImage);
    }
}
