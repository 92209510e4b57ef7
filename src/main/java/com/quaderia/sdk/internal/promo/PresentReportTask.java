/*
 * Runnable that reports a promotion's presentation by enqueuing a PromotionPresentRequest on the
 * shared RequestQueue. The request is built from the breakpoint's name, promotion and shown flag
 * plus the given timestamp and set of shown ids. Because the request is built only when the task
 * runs, it captures the shown flag as of that moment.
 */
package com.quaderia.sdk.internal.promo;

import com.quaderia.sdk.internal.network.RequestQueue;
import com.quaderia.sdk.internal.network.requests.PromotionPresentRequest;
import com.quaderia.sdk.internal.promo.model.Breakpoint;

import java.util.Set;

class PresentReportTask implements Runnable {
    final PromotionManager manager;
    final Breakpoint breakpoint;
    final long timestamp;
    final Set shownIds;

    PresentReportTask(final PromotionManager manager,
                       final Breakpoint breakpoint,
                       final long timestamp, final Set shownIds) {
        this.manager = manager;
        this.breakpoint = breakpoint;
        this.timestamp = timestamp;
        this.shownIds = shownIds;
    }

    @Override
    public void run() {
        final PromotionPresentRequest request = new PromotionPresentRequest(
                breakpoint.getName(), breakpoint.getPromotion(),
                breakpoint.isShown(), timestamp, shownIds);

        RequestQueue.getInstance().enqueue(request);
    }
}
