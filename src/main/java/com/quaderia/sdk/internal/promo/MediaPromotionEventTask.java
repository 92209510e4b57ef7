package com.quaderia.sdk.internal.promo;

import com.quaderia.sdk.internal.network.RequestQueue;
import com.quaderia.sdk.internal.network.requests.PromotionPresentRequest;
import com.quaderia.sdk.internal.promo.model.Breakpoint;
import com.quaderia.sdk.internal.promo.model.MediaPromotion;

/**
 * Present report for media promotions. It carries a cache flag where PromotionEventTask carries
 * shown ids.
 */
class MediaPromotionEventTask implements Runnable {
    final PromotionManager manager;
    final Breakpoint breakpoint;
    final long timestamp;
    final boolean isCached;

    MediaPromotionEventTask(final PromotionManager manager,
                            final Breakpoint breakpoint,
                            final long timestamp, final boolean isCached) {
        this.manager = manager;
        this.breakpoint = breakpoint;
        this.timestamp = timestamp;
        this.isCached = isCached;
    }

    @Override
    public void run() {
        // The cast throws ClassCastException when the promotion is not a MediaPromotion, and
        // nothing is enqueued. A null promotion passes the cast.
        final PromotionPresentRequest request = new PromotionPresentRequest(
                breakpoint.getName(),
                (MediaPromotion) breakpoint.getPromotion(),
                breakpoint.isShown(), timestamp, isCached);

        RequestQueue.getInstance().enqueue(request);
    }
}
