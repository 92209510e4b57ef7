package com.quaderia.sdk.internal.gridpromotion;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.quaderia.sdk.dependencies.loader.listener.LoadListener;

/**
 * Puts each loaded bitmap into the presenter's right panel icon, looked up through owner when the
 * callback fires.
 */
class ImageViewBitmapListener extends LoadListener {
    final GridPromotionPresenter owner;

    ImageViewBitmapListener(GridPromotionPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage, LoadedFrom loadedFrom) {
        super.onLoadingComplete(imageUri, view, loadedImage, loadedFrom);
        owner.views.rightPanel.icon.setImageBitmap(loadedImage);
    }
}
