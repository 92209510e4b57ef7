/*
 * Reacts when the dock's pager settles: it marks the current page visible through the adapter and,
 * while the badge shows, refreshes its count and fades it out at zero or below. It reaches the
 * dock through the layout listener's dock field.
 */
package com.quaderia.sdk.internal.recommendedapps;

import android.support.v4.view.ViewPager;

class DockPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    final DockLayoutListener layoutListener;

    DockPageChangeListener(DockLayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // only once scrolling has come to rest
        if (state != ViewPager.SCROLL_STATE_IDLE) {
            return;
        }
        layoutListener.dock.pagerAdapter.markVisible(layoutListener.dock.views.viewPager.getCurrentItem());
        if (layoutListener.dock.badgeVisible) {
            layoutListener.dock.views.adView.badge.setText(Integer.toString(layoutListener.dock.promotion.getUnreadCount()));
            if (layoutListener.dock.promotion.getUnreadCount() <= 0) {
                layoutListener.dock.hideBadge(true);
            }
        }
    }
}
