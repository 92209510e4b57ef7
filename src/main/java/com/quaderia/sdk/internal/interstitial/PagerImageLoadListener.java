/*
 * Reports each pager image load result on the shared event bus as an ImageLoadEvent for its
 * position, true on success and false on failure. On success it also shows the bitmap in the
 * page's ImageView and, when the adapter has a blur renderer, passes the bitmap on for the blurred
 * background.
 */
package com.quaderia.sdk.internal.interstitial;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import logging.core.Logger;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.quaderia.sdk.dependencies.loader.listener.LoadListener;
import com.quaderia.sdk.internal.EventBusHolder;

class PagerImageLoadListener extends LoadListener {
    final PromoPagerAdapter pagerAdapter;
    final int position;
    final ImageView imageView;

    PagerImageLoadListener(PromoPagerAdapter pagerAdapter, int position, ImageView imageView) {
        this.pagerAdapter = pagerAdapter;
        this.position = position;
        this.imageView = imageView;
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        super.onLoadingFailed(imageUri, view, failReason);
        EventBusHolder.getBus().post(new ImageLoadEvent(position, false));
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage, LoadedFrom loadedFrom) {
        super.onLoadingComplete(imageUri, view, loadedImage, loadedFrom);
        EventBusHolder.getBus().post(new ImageLoadEvent(position, true));

        // Logs the decoded bitmap size next to the adapter's width and height for comparison.
        Logger.log("Got bitmap of size " + loadedImage.getWidth() + "x" + loadedImage.getHeight() +
                " vs. " + pagerAdapter.width + "x" + pagerAdapter.height);
        imageView.setImageBitmap(loadedImage);
        if (pagerAdapter.blurRenderer != null) {
            // The renderer keeps only the first bitmap per position, so a page reloaded later does
            // not render the blur again.
            pagerAdapter.blurRenderer.setPageBitmap(position, loadedImage);
        }
    }
}
