package com.quaderia.sdk.internal.promotion.interstitial;

import android.view.View;

import com.quaderia.sdk.internal.SdkCore;
import com.quaderia.sdk.internal.utils.UiUtils;

/**
 * Reports the click with the presentation timestamp and whether the target can be opened. The
 * report is sent even when it cannot, then the target is opened in the breakpoint's open mode.
 */
class ClickTrackingListener implements View.OnClickListener {
    final PromotionPresenter presenter;
    final long timestamp;

    ClickTrackingListener(PromotionPresenter presenter, long timestamp) {
        this.presenter = presenter;
        this.timestamp = timestamp;
    }

    @Override
    public void onClick(View v) {
        final SdkCore sdk = SdkCore.requireInstance();
        final boolean canOpenTarget = UiUtils.canOpenTarget(presenter.activity, presenter.promotion.getTarget());
        sdk.getPromotionDock().onPromotionClicked(presenter.activity.getBreakpoint(), timestamp, canOpenTarget, presenter.promotion.getTarget().id, presenter.videoPromotion);
        UiUtils.openTarget(presenter.activity, presenter.promotion.getTarget(), presenter.activity.getBreakpoint().getSettings().getOpenMode());
    }
}
