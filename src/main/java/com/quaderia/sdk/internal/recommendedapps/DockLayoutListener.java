/*
 * After the dock root's first layout, this unregisters itself and then builds and attaches the
 * pager adapter, listens for page changes and restores dock.currentPage; a restored dock with a
 * footer first restarts the ad view's slide animator.
 */
package com.quaderia.sdk.internal.recommendedapps;

import android.view.ViewTreeObserver;

import com.quaderia.sdk.internal.utils.UiUtils;

class DockLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final RecommendedAppsDock dock;
    // whether the dock was restored from a saved instance state
    final boolean restored;
    final long shownAt;

    DockLayoutListener(RecommendedAppsDock dock, boolean restored, long shownAt) {
        this.dock = dock;
        this.restored = restored;
        this.shownAt = shownAt;
    }

    @Override
    public void onGlobalLayout() {
        UiUtils.removeLayoutListener(dock.views.root, this);
        if (restored && dock.withFooter) {
            dock.buildSlideAnimator(dock.views.adView, true, 0).start();
        }
        // The adapter's perPage comes from the pager's width, so creating it before layout would
        // give 0 / 276dp = 0 and thus one card per page.
        dock.pagerAdapter = new RecommendedAppsAdapter(dock.activity, dock.promotion, dock.views.viewPager, shownAt);
        dock.views.viewPager.setAdapter(dock.pagerAdapter);
        dock.views.viewPager.setOnPageChangeListener(new DockPageChangeListener(this));
        dock.views.viewPager.setCurrentItem(dock.currentPage);
    }
}
