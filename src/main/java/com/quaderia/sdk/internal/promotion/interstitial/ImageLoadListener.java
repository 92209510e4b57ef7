package com.quaderia.sdk.internal.promotion.interstitial;

import android.graphics.Bitmap;
import android.view.View;

class ImageLoadListener extends com.quaderia.sdk.dependencies.a.b.f.d {
    final PromotionPresenter presenter;

    ImageLoadListener(PromotionPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Failure path. For image promotions, only the close button is shown, so the promotion can
     * still be closed.
     */
    @Override
    public void a(String imageUri, View view, com.quaderia.sdk.dependencies.a.b.a.c failReason) {
        super.a(imageUri, view, failReason);
        // Video promotions keep the close button hidden until the video completes.
        if (!presenter.videoPromotion) {
            presenter.views.closeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage, com.quaderia.sdk.dependencies.a.b.a.k loadedFrom) {
        super.a(imageUri, view, loadedImage, loadedFrom);
        if (!presenter.videoPromotion) {
            presenter.views.closeButton.setVisibility(View.VISIBLE);
        }
        presenter.views.loadingSpinner.setVisibility(View.INVISIBLE);
        // Starts only once the video is done. Otherwise VideoCompletionListener starts it.
        if (presenter.videoFinished && !presenter.countdownDone) {
            presenter.startCountdown(presenter.countdown);
        }
        // Lets onResume restart the countdown after a later pause.
        presenter.imageLoaded = true;
    }
}
