/*
 * Hands each loaded bitmap to the BlurredImageView bound at construction, not to the view the
 * loader passes in, so the image reaches that target whatever view the request named.
 */
package com.quaderia.sdk.internal.gridpromotion;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.quaderia.sdk.dependencies.loader.listener.LoadListener;
import com.quaderia.sdk.internal.views.BlurredImageView;

class ViewTargetListener extends LoadListener {
    final GridPromotionPresenter owner;
    final BlurredImageView target;
    ViewTargetListener(GridPromotionPresenter owner, BlurredImageView target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage, LoadedFrom loadedFrom) {
        super.onLoadingComplete(imageUri, view, loadedImage, loadedFrom);
        target.setBitmap(loadedImage);
    }
}
