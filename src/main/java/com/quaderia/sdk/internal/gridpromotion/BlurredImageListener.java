package com.quaderia.sdk.internal.gridpromotion;

import android.graphics.Bitmap;
import android.view.View;

import com.quaderia.sdk.dependencies.a.b.a.k;
import com.quaderia.sdk.dependencies.a.b.f.d;

class BlurredImageListener extends d {
    final GridPromotionPresenter owner;
    BlurredImageListener(GridPromotionPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void a(String imageUri, View view, final Bitmap loadedImage, k loadedFrom) {
        super.a(imageUri, view, loadedImage, loadedFrom);
        owner.views.coverImage.setImageBitmap(loadedImage);
        // Every load starts a fresh BlurTask writing into blurredBackground, after the cover
        // already shows the unblurred bitmap.
        BlurTask task = new BlurTask(owner.activity, owner.views.blurredBackground);
        task.start(loadedImage);
    }
}
