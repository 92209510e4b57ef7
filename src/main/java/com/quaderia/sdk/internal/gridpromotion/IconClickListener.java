package com.quaderia.sdk.internal.gridpromotion;

import android.view.View;

import com.quaderia.sdk.internal.XplodeSdk;
import com.quaderia.sdk.internal.utils.UiUtils;

/**
 * Reports an icon click, then opens that item's target.
 */
class IconClickListener implements View.OnClickListener {
    final GridPagerAdapter adapter;
    final PromoItem item;
    final int position;
    final long shownAt;

    IconClickListener(GridPagerAdapter adapter, long shownAt, PromoItem item, int position) {
        this.adapter = adapter;
        this.shownAt = shownAt;
        this.item = item;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The report is sent before opening. It includes whether the target can be opened, the
        // target's tracking id and the 1-based position.
        XplodeSdk.requireInstance().getPromotionManager().reportClick(this.adapter.breakpoint, this.shownAt, UiUtils.canOpenTarget(this.adapter.activity, this.item.getTarget()), this.item.getTarget().tracking, this.position);
        UiUtils.openTarget(this.adapter.activity, this.item.getTarget(), this.adapter.breakpoint.getSettings().isParentalGate());
    }
}
