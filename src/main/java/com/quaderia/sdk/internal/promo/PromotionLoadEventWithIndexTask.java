package com.quaderia.sdk.internal.promo;

import com.quaderia.sdk.internal.network.RequestQueue;
import com.quaderia.sdk.internal.network.requests.PromotionClickTask;
import com.quaderia.sdk.internal.promo.model.Breakpoint;

/**
 * Same request as PromotionLoadEventTask, with index passed as an extra argument. The index is
 * forwarded unchanged and no range is checked here.
 */
class PromotionLoadEventWithIndexTask implements Runnable {
    final PromotionManager manager;
    final Breakpoint breakpoint;
    final long timestamp;
    final boolean isCached;
    final String setupId;
    final int index;

    PromotionLoadEventWithIndexTask(final PromotionManager manager,
                                    final Breakpoint breakpoint,
                                    final long timestamp,
                                    final boolean isCached,
                                    final String setupId,
                                    final int index) {
        this.manager = manager;
        this.breakpoint = breakpoint;
        this.timestamp = timestamp;
        this.isCached = isCached;
        this.setupId = setupId;
        this.index = index;
    }

    @Override
    public void run() {
        final PromotionClickTask request = new PromotionClickTask(
                breakpoint.getName(), breakpoint.getPromotion(),
                breakpoint.isShown(), timestamp, isCached, setupId, index);

        RequestQueue.getInstance().enqueue(request);
    }
}
