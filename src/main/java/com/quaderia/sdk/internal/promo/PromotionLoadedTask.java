/*
 * Handles a finished single-breakpoint load on a background thread. It persists the settings and
 * promotion JSON to BreakpointCache and may start caching the promotion's images and video. For
 * load types 0, 3 and 4 it then rebuilds a Breakpoint and presents it as a full promotion or a
 * dock update. The event holds context and activity weakly: with no context nothing happens, and
 * with no activity nothing is presented.
 */
package com.quaderia.sdk.internal.promo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.quaderia.sdk.internal.events.BreakpointLoaded;
import com.quaderia.sdk.internal.promo.model.Breakpoint;
import com.quaderia.sdk.internal.promo.model.MediaPromotion;
import com.quaderia.sdk.internal.promo.model.Promotion;
import com.quaderia.sdk.internal.promo.model.properties.BreakpointSettings;

import logging.core.Logger;

class PromotionLoadedTask implements Runnable {

    final PromotionManager manager;
    final BreakpointLoaded event;

    PromotionLoadedTask(PromotionManager manager, BreakpointLoaded event) {
        this.manager = manager;
        this.event = event;
    }

    @Override
    public void run() {
        Context context = event.getContextReference() == null ? null : event.getContextReference().get();
        if (context != null) {
            BreakpointCache breakpointCache = BreakpointCache.getInstance();
            String settingsJson = event.getSettingsJson();
            String promotionJson = event.getPromotionJson();
            String breakpointName = event.getBreakpointName();
            // Load type 2 results are never written to BreakpointCache. For other types,
            // cacheBreakpoint is called before the emptiness check below, so it also receives
            // empty or null JSON.
            if (event.getLoadType() != 2) {
                breakpointCache.cacheBreakpoint(context, breakpointName, settingsJson, promotionJson);
            }
            // Both JSON strings must be non-empty; otherwise nothing is parsed, cached or shown.
            if (!TextUtils.isEmpty(settingsJson) && !TextUtils.isEmpty(promotionJson)) {
                BreakpointSettings settings = new BreakpointSettings(settingsJson);
                Promotion promotion = Promotion.parse(promotionJson);
                if (event.getLoadType() != 2 &&
                        settings.isCacheResources()) {
                    // Media caching runs only when the settings ask for cached resources. It
                    // stores images and may queue a video download.
                    manager.cacheMediaPromotion(context, breakpointName, promotion);
                }
                // 0 = present, 3 = dock loaded, 4 = dock updated
                if (event.getLoadType() == 0 ||
                        event.getLoadType() == 3 ||
                        event.getLoadType() == 4) {
                    Activity activity = event.getActivityReference() == null ? null : event.getActivityReference().get();
                    if (activity != null) {
                        Breakpoint breakpoint = new Breakpoint(event.getBreakpointName(), settings, promotion);
                        // A media promotion with a video URL is not shown until MediaCache reports
                        // the file downloaded. In that case this run ends, and nothing here
                        // retries it.
                        if (promotion instanceof MediaPromotion) {
                            MediaPromotion mediaPromotion = (MediaPromotion) promotion;
                            // for video promotions we need to wait until video finished caching
                            String key = mediaPromotion.getVideo() != null ? mediaPromotion.getVideo().getUrl() : null;
                            if (key != null && !MediaCache.getInstance().isMediaDownloaded(context, key)) {
                                Logger.info("Video promotion [" + breakpoint.getName() + "] does not have video downloaded yet, skipping present...");
                                return;
                            }
                        }
                        // Type 0 goes through presentBreakpoint's checks with frequency sampling
                        // on. Type 3 goes through presentDockPromotion's frequency check. Type 4
                        // goes straight to the dock on the main thread.
                        switch (event.getLoadType()) {
                            case 0:
                                Logger.info("Showing promotion [" + breakpoint.getName() + "].");
                                final boolean presentAfterPrefetch = false;
                                manager.presentBreakpoint(activity, breakpoint, presentAfterPrefetch);
                                break;
                            case 3:
                                Logger.info("Dock promotion [" + breakpoint.getName() + "] loaded.");
                                manager.presentDockPromotion(breakpoint, activity);
                                break;
                            case 4:
                                Logger.info("Dock promotion [" + breakpoint.getName() + "] updated.");
                                manager.presentDock(activity, breakpoint);
                                break;
                        }
                    }
                }
            }
        }
    }

}
