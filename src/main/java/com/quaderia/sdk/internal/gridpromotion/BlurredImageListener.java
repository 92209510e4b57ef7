package com.quaderia.sdk.internal.gridpromotion;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.quaderia.sdk.dependencies.loader.listener.LoadListener;

class BlurredImageListener extends LoadListener {
    final GridPromotionPresenter owner;
    BlurredImageListener(GridPromotionPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage, LoadedFrom loadedFrom) {
        super.onLoadingComplete(imageUri, view, loadedImage, loadedFrom);
        owner.views.backgroundImage.setImageBitmap(loadedImage);
        // Every load starts a fresh BlurTask writing into the footer, after the cover
        // already shows the unblurred bitmap.
        BlurTask task = new BlurTask(owner.activity, owner.views.footer);
        task.start(loadedImage);
    }
}
