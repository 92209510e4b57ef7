/*
 * Records the newly selected page on the presenter and adds the tracking value of every
 * application on that page's grid to shownPromotionIds.
 */
package com.quaderia.sdk.internal.gridpromotion;

import android.support.v4.view.ViewPager;

class PromoPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final GridPromotionPresenter owner;

    PromoPageChangeListener(GridPromotionPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onPageSelected(int position) {
        owner.selectedPage = position;
        for (PromoItem item : owner.adapter.getGrid(position).getApplications()) {
            owner.shownPromotionIds.add(item.getTarget().tracking);
        }
    }
}
