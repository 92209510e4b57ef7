package com.quaderia.sdk.internal.promotion.interstitial;

import android.view.View;

import com.quaderia.sdk.internal.XplodeSdk;
import com.quaderia.sdk.internal.utils.UiUtils;

/**
 * Reports the click with the presentation timestamp and whether the target can be opened. The
 * report is sent even when it cannot, then the target is opened, behind the PIN dialog for a parental gate.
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
        final XplodeSdk sdk = XplodeSdk.requireInstance();
        final boolean canOpenTarget = UiUtils.canOpenTarget(presenter.activity, presenter.promotion.getTarget());
        sdk.getPromotionManager().reportMediaClick(presenter.activity.getBreakpoint(), timestamp, canOpenTarget, presenter.promotion.getTarget().tracking, presenter.videoPromotion);
        UiUtils.openTarget(presenter.activity, presenter.promotion.getTarget(), presenter.activity.getBreakpoint().getSettings().isParentalGate());
    }
}
