/*
 * Runnable that reports a media promotion's presentation. It builds a PromotionPresentRequest from
 * the breakpoint's name, promotion and shown flag, plus the given timestamp and video-presented
 * flag, then enqueues it on the shared RequestQueue.
 */
package com.quaderia.sdk.internal.promo;

import com.quaderia.sdk.internal.network.RequestQueue;
import com.quaderia.sdk.internal.network.requests.PromotionPresentRequest;
import com.quaderia.sdk.internal.promo.model.Breakpoint;
import com.quaderia.sdk.internal.promo.model.MediaPromotion;

/**
 * Present report for media promotions. It carries the video-presented flag where PresentReportTask
 * carries shown ids.
 */
class MediaPresentReportTask implements Runnable {
    final PromotionManager manager;
    final Breakpoint breakpoint;
    final long timestamp;
    final boolean videoPresented;

    MediaPresentReportTask(final PromotionManager manager,
                           final Breakpoint breakpoint,
                           final long timestamp, final boolean videoPresented) {
        this.manager = manager;
        this.breakpoint = breakpoint;
        this.timestamp = timestamp;
        this.videoPresented = videoPresented;
    }

    @Override
    public void run() {
        // The cast requires the breakpoint's promotion to be a MediaPromotion; any other Promotion
        // subtype throws ClassCastException here. The shown flag is read when the task runs, not
        // when it is created.
        final PromotionPresentRequest request = new PromotionPresentRequest(
                breakpoint.getName(),
                (MediaPromotion) breakpoint.getPromotion(),
                breakpoint.isShown(), timestamp, videoPresented);

        RequestQueue.getInstance().enqueue(request);
    }
}
