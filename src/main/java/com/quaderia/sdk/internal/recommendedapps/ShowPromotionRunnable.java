package com.quaderia.sdk.internal.recommendedapps;

/**
 * Shows the cards of a page just appended to the adapter.
 */
class ShowPromotionRunnable implements Runnable {

    final RecommendedAppsDock dock;

    ShowPromotionRunnable(RecommendedAppsDock dock) {
        this.dock = dock;
    }

    @Override
    public void run() {
        dock.pagerAdapter.showLoadedPage();
    }
}
