/*
 * Sends each loaded bitmap to the background of the PromoItem given at construction, not to the
 * view the loader reports, so each listener instance serves exactly one item.
 */
package com.quaderia.sdk.internal.gridpromotion;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.quaderia.sdk.dependencies.loader.listener.LoadListener;

class CallbackBitmapListener extends LoadListener {
    final GridPromotionPresenter owner;
    final PromoItem callback;

    CallbackBitmapListener(GridPromotionPresenter owner, PromoItem callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage, LoadedFrom loadedFrom) {
        super.onLoadingComplete(imageUri, view, loadedImage, loadedFrom);
        callback.getBackground().setBitmap(loadedImage);
    }
}
