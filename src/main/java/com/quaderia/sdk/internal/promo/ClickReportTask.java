/*
 * Runnable that reports one promotion click: it builds a PromotionClickTask and hands it to the
 * shared RequestQueue. The timestamp, installed flag and tracking value are fixed when the task is
 * constructed.
 */
package com.quaderia.sdk.internal.promo;

import com.quaderia.sdk.internal.network.RequestQueue;
import com.quaderia.sdk.internal.network.requests.PromotionClickTask;
import com.quaderia.sdk.internal.promo.model.Breakpoint;

/**
 * Enqueues a PromotionClickTask built from the breakpoint, the installed flag and tracking.
 * Breakpoint name, promotion and isShown are read when the task runs.
 */
class ClickReportTask implements Runnable {
    final PromotionManager manager;
    final Breakpoint breakpoint;
    final long timestamp;
    final boolean installed;
    final String tracking;

    ClickReportTask(final PromotionManager manager,
                    final Breakpoint breakpoint,
                    final long timestamp,
                    final boolean installed, final String tracking) {
        this.manager = manager;
        this.breakpoint = breakpoint;
        this.timestamp = timestamp;
        this.installed = installed;
        this.tracking = tracking;
    }

    @Override
    public void run() {
        // Each run builds and enqueues a new request, so running the task twice reports the click
        // twice.
        final PromotionClickTask request = new PromotionClickTask(
                breakpoint.getName(), breakpoint.getPromotion(),
                breakpoint.isShown(), timestamp, installed, tracking);

        RequestQueue.getInstance().enqueue(request);
    }
}
