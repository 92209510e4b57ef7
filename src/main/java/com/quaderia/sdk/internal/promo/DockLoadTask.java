/*
 * Runnable that prepares the promotion for a named dock on an activity and, where needed, starts
 * loading dock promotions. It looks up a breakpoint through the manager, which may also fill a map
 * of dock positions. It then reads the dock manager's docked flags, keyed by activity name
 * concatenated with dock name. A found promotion is presented in both branches; the branches
 * differ in logging and in whether caching runs.
 */
package com.quaderia.sdk.internal.promo;

import android.app.Activity;

import com.quaderia.sdk.internal.XplodeSdk;
import com.quaderia.sdk.internal.promo.model.Breakpoint;
import com.quaderia.sdk.internal.utils.ActivityUtils;

import java.util.HashMap;
import java.util.Map;

import logging.core.Logger;

class DockLoadTask implements Runnable {
    final PromotionManager manager;
    final Activity activity;
    final String dockName;

    DockLoadTask(final PromotionManager manager, final Activity activity, final String dockName) {
        this.manager = manager;
        this.activity = activity;
        this.dockName = dockName;
    }

    @Override
    public void run() {
        // findBreakpointWithFallback fills this map. An empty map means no dock load is requested.
        final Map<String, Integer> dockPositions = new HashMap<>();
        final Breakpoint breakpoint = manager.findBreakpointWithFallback(activity, dockName, dockPositions);
        final Map<String, Boolean> promotionsLoading = XplodeSdk.requireInstance()
                .getDockManager().getDockedFlags();
        final String activityName = ActivityUtils.getActivityName(activity);

        // A flag that is present and false means the promotion is presented directly and the cache
        // load below is skipped.
        if (breakpoint != null && breakpoint.getPromotion() != null
                && promotionsLoading.containsKey(activityName + dockName)
                && !promotionsLoading.get(activityName + dockName)) {
            manager.presentDockPromotion(breakpoint, activity);
        } else {
            if (breakpoint != null && breakpoint.getPromotion() != null) {
                Logger.info("Dock promotion [" + dockName + "] setup from cache.");
                manager.presentDockPromotion(breakpoint, activity);
            } else {
                // breakpoint may be null here, and it is passed to trackNoPromotion as is.
                manager.trackNoPromotion(breakpoint, "no_promotion");
                Logger.info("No suitable promotion available for dock");
            }

            // This is reached both after a cached promotion was presented and when none was found,
            // so a load can follow either case.
            if (dockPositions.size() > 0) {
                Logger.info("Loading dock promotion [" + dockName + "] ...");
                manager.cachePromotions(activity, dockPositions);
            }
        }
    }
}
