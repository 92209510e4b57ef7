package com.quaderia.sdk.internal.promo;

import com.quaderia.sdk.internal.network.RequestQueue;
import com.quaderia.sdk.internal.network.requests.RecommendedAppsBadgeRequest;

import java.util.Set;

/**
 * Enqueues one request covering the whole set instead of one per breakpoint.
 */
class PreloadRequestsTask implements Runnable {
    final PromotionManager manager;
    final Set<String> breakpoints;

    PreloadRequestsTask(PromotionManager manager, Set<String> breakpoints) {
        this.manager = manager;
        this.breakpoints = breakpoints;
    }

    @Override
    public void run() {
        RecommendedAppsBadgeRequest bulkLoad = new RecommendedAppsBadgeRequest(breakpoints);
        RequestQueue.getInstance().enqueue(bulkLoad);
    }
}
