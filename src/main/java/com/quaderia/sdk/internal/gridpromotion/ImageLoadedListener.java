/*
 * Shows the loaded top-bar icon in the left panel's icon view, ignoring the view passed to the
 * callback. It is attached to the small top-bar icon task in loadPromoImages.
 */
package com.quaderia.sdk.internal.gridpromotion;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.quaderia.sdk.dependencies.loader.listener.LoadListener;

class ImageLoadedListener extends LoadListener {

    final GridPromotionPresenter presenter;

    ImageLoadedListener(GridPromotionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage, LoadedFrom loadedFrom) {
        super.onLoadingComplete(imageUri, view, loadedImage, loadedFrom);
        presenter.views.leftPanel.icon.setImageBitmap(loadedImage);
    }
}
