/*
 * Runnable that reports a click on a media promotion. It enqueues a PromotionClickTask on the
 * shared RequestQueue and adds whether the video was presented to the data that a plain click
 * report sends.
 */
package com.quaderia.sdk.internal.promo;

import com.quaderia.sdk.internal.network.RequestQueue;
import com.quaderia.sdk.internal.network.requests.PromotionClickTask;
import com.quaderia.sdk.internal.promo.model.Breakpoint;
import com.quaderia.sdk.internal.promo.model.MediaPromotion;

/**
 * getPromotion() must be a MediaPromotion or null, or the cast fails. From reportMediaClick,
 * presentedTime arrives as timestamp.
 */
class MediaClickReportTask implements Runnable {
    final PromotionManager manager;
    final Breakpoint breakpoint;
    final long timestamp;
    final boolean installed;
    final String tracking;
    final boolean videoPresented;

    MediaClickReportTask(PromotionManager manager, Breakpoint breakpoint, long timestamp, boolean installed, String tracking, boolean videoPresented) {
        this.manager = manager;
        this.breakpoint = breakpoint;
        this.timestamp = timestamp;
        this.installed = installed;
        this.tracking = tracking;
        this.videoPresented = videoPresented;
    }

    @Override
    public void run() {
        // The timestamp and videoPresented values are the ones captured at construction, and only
        // the breakpoint's fields are read at this point. Each run enqueues another request.
        PromotionClickTask request = new PromotionClickTask(breakpoint.getName(), (MediaPromotion) breakpoint.getPromotion(),
                breakpoint.isShown(), timestamp, installed, tracking, videoPresented);
        RequestQueue.getInstance().enqueue(request);
    }
}
