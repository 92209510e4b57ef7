package com.quaderia.sdk.internal.promo;

import com.quaderia.sdk.internal.network.RequestQueue;
import com.quaderia.sdk.internal.network.requests.PromotionClickTask;
import com.quaderia.sdk.internal.promo.model.Breakpoint;

/**
 * Enqueues a PromotionClickTask built from the breakpoint, the cache flag and setupId. Breakpoint
 * name, promotion and isShown are read when the task runs.
 */
class PromotionLoadEventTask implements Runnable {
    final PromotionManager manager;
    final Breakpoint breakpoint;
    final long timestamp;
    final boolean isCached;
    final String setupId;

    PromotionLoadEventTask(final PromotionManager manager,
                           final Breakpoint breakpoint,
                           final long timestamp,
                           final boolean isCached, final String setupId) {
        this.manager = manager;
        this.breakpoint = breakpoint;
        this.timestamp = timestamp;
        this.isCached = isCached;
        this.setupId = setupId;
    }

    @Override
    public void run() {
        final PromotionClickTask request = new PromotionClickTask(
                breakpoint.getName(), breakpoint.getPromotion(),
                breakpoint.isShown(), timestamp, isCached, setupId);

        RequestQueue.getInstance().enqueue(request);
    }
}
