package com.quaderia.sdk.internal.recommendedapps;

import com.quaderia.sdk.internal.events.JsonEvent;

/**
 * Applies the badge reply (colours and read map) to the promotion, then refreshes the badge.
 */
class UpdateBreakpointRunnable implements Runnable {

    final RecommendedAppsDock dock;
    final JsonEvent event;

    UpdateBreakpointRunnable(RecommendedAppsDock dock, JsonEvent event) {
        this.dock = dock;
        this.event = event;
    }

    @Override
    public void run() {
        dock.promotion.applyReadMap(event.getJson());
        dock.updateBadge(false);
    }
}
