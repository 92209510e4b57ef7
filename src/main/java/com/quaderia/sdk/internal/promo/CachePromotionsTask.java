/*
 * Starts one batched promotion load for a set of breakpoint names, leaving out names that a
 * pending MultiPromotionLoadTask in the manager's requests map already covers. The new load is
 * enqueued on RequestQueue and recorded in that map under its key, so later runs of this task see
 * it.
 */
package com.quaderia.sdk.internal.promo;

import android.content.Context;

import com.quaderia.sdk.internal.network.RequestQueue;
import com.quaderia.sdk.internal.network.requests.MultiPromotionLoadTask;
import com.quaderia.sdk.internal.utils.ServerUrls;

import java.util.Map;

class CachePromotionsTask implements Runnable {
    final PromotionManager manager;
    final Map breakpoints;
    final Context context;

    CachePromotionsTask(PromotionManager manager, Map breakpoints, Context context) {
        this.manager = manager;
        this.breakpoints = breakpoints;
        this.context = context;
    }

    @Override
    public void run() {
        Map<String, Integer> filtered = null;
        if (breakpoints != null) {
            filtered = manager.filterOutCached(breakpoints, manager.requests);
        }
        // An empty result means every name is already pending, or an entry exists under the
        // multi-load key, so nothing is enqueued. A null breakpoints map skips filtering, and the
        // load is then built with null.
        if (filtered != null && filtered.size() == 0) {
            // all breakpoints are already referenced in other requests for load
            return;
        }
        MultiPromotionLoadTask load = new MultiPromotionLoadTask(ServerUrls.getInstance().getCoreUrl(),
                context, filtered);
        RequestQueue.getInstance().enqueue(load);
        manager.requests.put(load.getKey(), load);
    }
}
