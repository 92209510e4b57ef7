/*
 * Reacts to the promotion image load. Either outcome reveals the close button for image
 * promotions. On success it also hides the spinner, may start the close countdown, and records
 * that the image is present so onResume can start the countdown.
 */
package com.quaderia.sdk.internal.promotion.interstitial;

import android.graphics.Bitmap;
import android.view.View;

class ImageLoadListener extends com.quaderia.sdk.dependencies.loader.listener.LoadListener {
    final PromotionPresenter presenter;

    ImageLoadListener(PromotionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
        super.onLoadingFailed(imageUri, view, failReason);
        if (!presenter.videoPromotion) {
            presenter.views.closeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage, com.nostra13.universalimageloader.core.assist.LoadedFrom loadedFrom) {
        super.onLoadingComplete(imageUri, view, loadedImage, loadedFrom);
        if (!presenter.videoPromotion) {
            presenter.views.closeButton.setVisibility(View.VISIBLE);
        }
        presenter.views.loadingSpinner.setVisibility(View.INVISIBLE);
        // For image promotions videoFinished is already true from onCreate, so the countdown
        // starts as soon as the image shows.
        if (presenter.videoFinished && !presenter.countdownDone) {
            presenter.startCountdown(presenter.countdown);
        }
        // Read by onResume, which restarts the countdown only once the image is present.
        presenter.imageLoaded = true;
    }
}
