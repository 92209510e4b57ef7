package com.quaderia.sdk.internal.promo;

import com.quaderia.sdk.internal.network.RequestQueue;
import com.quaderia.sdk.internal.network.requests.RecommendedAppsBadgeRequest;

import java.util.Set;

/**
 * Enqueues one badge request covering the whole set of tracking ids instead of one per id.
 */
class RecommendedAppsBadgeTask implements Runnable {
    final PromotionManager manager;
    final Set<String> trackingIds;

    RecommendedAppsBadgeTask(PromotionManager manager, Set<String> trackingIds) {
        this.manager = manager;
        this.trackingIds = trackingIds;
    }

    @Override
    public void run() {
        RecommendedAppsBadgeRequest request = new RecommendedAppsBadgeRequest(trackingIds);
        RequestQueue.getInstance().enqueue(request);
    }
}
