/*
 * Resolves a show request off the main thread. It looks up the named breakpoint in BreakpointCache
 * and falls back to "_default" when the name is missing, then either presents the result or posts
 * NO_PROMOTION. When the named breakpoint has no settings or is missing, the names involved are
 * handed to cachePromotions for a background reload.
 */
package com.quaderia.sdk.internal.promo;

import android.app.Activity;

import com.quaderia.sdk.DockResult;
import com.quaderia.sdk.internal.EventBusHolder;
import com.quaderia.sdk.internal.events.KeyedEvent;
import com.quaderia.sdk.internal.promo.model.Breakpoint;

import logging.core.Logger;

import java.util.HashMap;
import java.util.Map;

class PresentBreakpointTask implements Runnable {
    final PromotionManager manager;
    final String breakpointName;
    final Activity activity;

    PresentBreakpointTask(PromotionManager manager, String breakpointName, Activity activity) {
        this.manager = manager;
        this.breakpointName = breakpointName;
        this.activity = activity;
    }

    @Override
    public void run() {
        Logger.debug("Requested present for breakpoint [" + breakpointName + "]");
        Map<String,Integer> breakpoints = new HashMap<String, Integer>();
        Breakpoint breakpoint = manager.findBreakpoint(activity, breakpointName);
        if (breakpoint != null) {
            if (breakpoint.getSettings() != null) {
                Logger.info("Showing promotion [" + breakpoint.getName() + "].");
                final boolean showImmediately = false;
                manager.presentBreakpoint(activity, breakpoint, showImmediately);
            } else {
                // A cached breakpoint with no settings counts as no promotion, and only its own
                // name is queued for reload.
                manager.trackNoPromotion(breakpoint, "no_promotion");
                EventBusHolder.getBus().post(new KeyedEvent(breakpointName, DockResult.NO_PROMOTION));
                breakpoints.put(breakpointName, 1);
                Logger.debug("Caching promotion [" + breakpointName + "] ...");
                manager.cachePromotions(activity, breakpoints);
            }
        } else {
            // The fallback is presented even if its settings are null, since presentBreakpoint
            // handles that case itself.
            breakpoint = manager.findBreakpoint(activity, "_default");
            if (breakpoint != null) {
                final boolean showImmediately = false;
                manager.presentBreakpoint(activity, breakpoint, showImmediately);
            } else {
                // breakpoint is null here, so the analytics event carries only the reason.
                manager.trackNoPromotion(breakpoint, "no_promotion");
                EventBusHolder.getBus().post(new KeyedEvent(breakpointName, DockResult.NO_PROMOTION));
                Logger.info("No promotion for breakpoint [" + breakpointName + "]");
                breakpoints.put("_default", 1);
            }
            // The requested name is always queued when it was missing. For example, with both
            // "shop" and "_default" missing, the map becomes {_default=1, shop=1}.
            breakpoints.put(breakpointName, 1);
            if (breakpoints.size() > 0) {
                Logger.debug("Caching promotion for breakpoint [" + breakpointName + "] ...");
                manager.cachePromotions(activity, breakpoints);
            }
        }
    }
}
