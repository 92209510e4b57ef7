package com.quaderia.sdk.internal.gridpromotion;

import android.graphics.Bitmap;
import android.view.View;

import com.quaderia.sdk.dependencies.a.b.a.k;
import com.quaderia.sdk.dependencies.a.b.f.d;
import com.quaderia.sdk.internal.views.BlurredImageView;

/**
 * Unlike the header listener, the target is fixed at construction, so each instance feeds exactly
 * one BlurredImageView.
 */
class ViewTargetListener extends d {
    final GridPromotionPresenter owner;
    final BlurredImageView target;
    ViewTargetListener(GridPromotionPresenter owner, BlurredImageView target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage, k loadedFrom) {
        super.a(imageUri, view, loadedImage, loadedFrom);
        target.setBitmap(loadedImage);
    }
}
