package com.quaderia.sdk.internal.interstitial;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import logging.core.Logger;
import com.quaderia.sdk.dependencies.a.b.a.c;
import com.quaderia.sdk.dependencies.a.b.a.k;
import com.quaderia.sdk.dependencies.a.b.f.d;
import com.quaderia.sdk.internal.EventBusHolder;

class PagerImageLoadListener extends d {
    final PromoPagerAdapter pagerAdapter;
    final int position;
    final ImageView imageView;

    PagerImageLoadListener(PromoPagerAdapter pagerAdapter, int position, ImageView imageView) {
        this.pagerAdapter = pagerAdapter;
        this.position = position;
        this.imageView = imageView;
    }

    @Override
    public void a(String imageUri, View view, c failReason) {
        super.a(imageUri, view, failReason);
        // Failure only posts an event, so that column of the blur keeps its placeholder.
        EventBusHolder.getBus().c(new ImageLoadEvent(position, false));
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage, k loadedFrom) {
        super.a(imageUri, view, loadedImage, loadedFrom);
        // The event is posted before the image view is updated.
        EventBusHolder.getBus().c(new ImageLoadEvent(position, true));

        Logger.log("Got bitmap of size " + loadedImage.getWidth() + "x" + loadedImage.getHeight() +
                " vs. " + pagerAdapter.width + "x" + pagerAdapter.height);
        imageView.setImageBitmap(loadedImage);
        // The blur renderer is optional. It keeps only the first bitmap per position, so
        // re-instantiated pages do not re-render it.
        if (pagerAdapter.blurRenderer != null) {
            pagerAdapter.blurRenderer.setPageBitmap(position, loadedImage);
        }
    }
}
