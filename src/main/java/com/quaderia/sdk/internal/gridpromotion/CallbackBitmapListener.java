package com.quaderia.sdk.internal.gridpromotion;

import android.graphics.Bitmap;
import android.view.View;

import com.quaderia.sdk.dependencies.a.b.a.k;
import com.quaderia.sdk.dependencies.a.b.f.d;

class CallbackBitmapListener extends d {
    final GridPromotionPresenter owner;
    final PromoItem callback;

    CallbackBitmapListener(GridPromotionPresenter owner, PromoItem callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage, k loadedFrom) {
        super.a(imageUri, view, loadedImage, loadedFrom);
        // The bitmap goes to the item's own background view, not to the view passed in by the
        // loader.
        callback.getBackground().setBitmap(loadedImage);
    }
}
