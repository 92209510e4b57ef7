package com.quaderia.sdk.internal.gridpromotion;

import android.graphics.Bitmap;
import android.view.View;

import com.quaderia.sdk.dependencies.a.b.a.k;
import com.quaderia.sdk.dependencies.a.b.f.d;

/**
 * Puts each loaded bitmap into the presenter's header image, looked up through owner when the
 * callback fires.
 */
class ImageViewBitmapListener extends d {
    final GridPromotionPresenter owner;

    ImageViewBitmapListener(GridPromotionPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage, k loadedFrom) {
        super.a(imageUri, view, loadedImage, loadedFrom);
        owner.views.header.image.setImageBitmap(loadedImage);
    }
}
