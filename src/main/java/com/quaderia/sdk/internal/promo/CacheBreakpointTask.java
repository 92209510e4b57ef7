package com.quaderia.sdk.internal.promo;

import com.quaderia.sdk.internal.network.RequestQueue;
import com.quaderia.sdk.internal.network.requests.PromotionClickTask;
import com.quaderia.sdk.internal.promo.model.Breakpoint;
import com.quaderia.sdk.internal.promo.model.MediaPromotion;

/**
 * getPromotion() must be a MediaPromotion or null, or the cast fails. From preloadWithFlag, limit
 * arrives as timestamp and preventMedia as silent.
 */
class CacheBreakpointTask implements Runnable {
    final PromotionManager manager;
    final Breakpoint breakpoint;
    final long timestamp;
    final boolean forced;
    final String reason;
    final boolean silent;

    CacheBreakpointTask(PromotionManager manager, Breakpoint breakpoint, long timestamp, boolean forced, String reason, boolean silent) {
        this.manager = manager;
        this.breakpoint = breakpoint;
        this.timestamp = timestamp;
        this.forced = forced;
        this.reason = reason;
        this.silent = silent;
    }

    @Override
    public void run() {
        PromotionClickTask load = new PromotionClickTask(breakpoint.getName(), (MediaPromotion) breakpoint.getPromotion(),
                breakpoint.isShown(), timestamp, forced, reason, silent);
        RequestQueue.getInstance().enqueue(load);
    }
}
