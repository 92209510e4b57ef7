/*
 * Holds the details of a click on a promotion at a given position, and when run builds a
 * PromotionClickTask from them and adds it to the shared RequestQueue. The task keeps no state
 * beyond its constructor arguments and runs once per click.
 */
package com.quaderia.sdk.internal.promo;

import com.quaderia.sdk.internal.network.RequestQueue;
import com.quaderia.sdk.internal.network.requests.PromotionClickTask;
import com.quaderia.sdk.internal.promo.model.Breakpoint;

/**
 * Same request as ClickReportTask, with the position passed as an extra argument. The position
 * is forwarded unchanged and no range is checked here.
 */
class PositionClickReportTask implements Runnable {
    final PromotionManager manager;
    final Breakpoint breakpoint;
    final long timestamp;
    final boolean installed;
    final String tracking;
    final int position;

    PositionClickReportTask(final PromotionManager manager,
                            final Breakpoint breakpoint,
                            final long timestamp,
                            final boolean installed,
                            final String tracking,
                            final int position) {
        this.manager = manager;
        this.breakpoint = breakpoint;
        this.timestamp = timestamp;
        this.installed = installed;
        this.tracking = tracking;
        // The position is stored exactly as the caller gives it, so a 1-based card index such as 3
        // reaches the request as 3.
        this.position = position;
    }

    @Override
    public void run() {
        // The breakpoint's name, promotion and shown flag are read only now, at run time, so
        // changes made to the breakpoint after construction are what get sent.
        final PromotionClickTask request = new PromotionClickTask(
                breakpoint.getName(), breakpoint.getPromotion(),
                breakpoint.isShown(), timestamp, installed, tracking, position);

        RequestQueue.getInstance().enqueue(request);
    }
}
