/*
 * Registers a single-breakpoint promotion load. If a request with the same cache key is already
 * pending, the new one is merged into it instead of being enqueued a second time.
 */
package com.quaderia.sdk.internal.promo;

import android.app.Activity;

import com.quaderia.sdk.internal.network.RequestQueue;
import com.quaderia.sdk.internal.network.requests.PromotionLoadTask;

import logging.core.Logger;

import java.lang.ref.WeakReference;

class PromotionLoadScheduleTask implements Runnable {

    final PromotionManager manager;
    final WeakReference<Activity> activityRef;
    final PromotionLoadTask request;

    PromotionLoadScheduleTask(PromotionManager manager, WeakReference<Activity> activityRef, PromotionLoadTask request) {
        this.manager = manager;
        this.activityRef = activityRef;
        this.request = request;
    }

    @Override
    public void run() {
        // Locking the manager makes the lookup and the put one step with respect to other runs of
        // this task, so two identical requests cannot both be enqueued.
        synchronized (manager) {
            // Check to see if we have a context without leaking reference to it.
            Activity activity = activityRef.get();
            // If the activity has been collected, the request is dropped without being queued.
            if (activity != null) {
                PromotionLoadTask current = (PromotionLoadTask)manager.requests.get(request.getCacheKey());
                if (current != null) {
                    // The pending request is kept, and only its load type is replaced by the new
                    // one.
                    current.setLoadType(request.getLoadType());
                    Logger.debug("Request already scheduled. Load reason for request " + request.getCacheKey() + " changed from " +
                            current.getLoadType() + " to " + request.getLoadType());
                } else {
                    // Add the request to the global request queue.
                    RequestQueue.getInstance().enqueue(request);
                    // The request is stored under its cache key so later duplicates take the
                    // branch above, until a bus handler in the manager removes it.
                    manager.requests.put(request.getCacheKey(), request);
                }
            }
        }
    }

}
