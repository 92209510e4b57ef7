package com.quaderia.sdk.internal.recommendedapps;

/**
 * Ends the adapter's wait for a next page once the breakpoint has been reloaded, so paging can ask
 * again.
 */
class ToggleRunnable implements Runnable {

    final RecommendedAppsDock dock;

    ToggleRunnable(RecommendedAppsDock dock) {
        this.dock = dock;
    }

    @Override
    public void run() {
        // The reload can come before the first layout has built the adapter.
        if (dock.pagerAdapter != null) {
            dock.pagerAdapter.loading = false;
        }
    }
}
