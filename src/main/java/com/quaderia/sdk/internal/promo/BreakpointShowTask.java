/*
 * Runnable that either launches PromotionActivity for a breakpoint on a given activity or records
 * a rejection. It first asks the SDK's listener hub whether a promotion is present for the
 * breakpoint name. If none is present, it logs and tracks "client_reject" through the manager.
 * Otherwise it builds the intent, adding dock extras when the dock manager reports that the
 * activity is docking this breakpoint. It then posts a PromotionOpenedEvent, queues the
 * promotion's video download, and only after that starts the activity.
 */
package com.quaderia.sdk.internal.promo;

import android.app.Activity;
import android.content.Intent;

import com.quaderia.sdk.internal.EventBusHolder;
import com.quaderia.sdk.internal.XplodeSdk;
import com.quaderia.sdk.internal.events.PromotionOpenedEvent;
import com.quaderia.sdk.internal.dock.PromotionDock;
import com.quaderia.sdk.internal.promo.model.Breakpoint;
import com.quaderia.sdk.internal.utils.ActivityUtils;
import com.quaderia.sdk.promotion.PromotionActivity;

import java.util.Map;

import logging.core.Logger;

class BreakpointShowTask implements Runnable {
    final PromotionManager manager;
    final Breakpoint breakpoint;
    final Activity activity;

    BreakpointShowTask(final PromotionManager manager, final Breakpoint breakpoint, final Activity activity) {
        this.manager = manager;
        this.breakpoint = breakpoint;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!XplodeSdk.requireInstance().getListenerHub().isPromotionPresent(breakpoint.getName())) {
            Logger.info("Promotion for breakpoint [" + breakpoint.getName() + "] canceled.");
            manager.trackNoPromotion(breakpoint, "client_reject");
        } else {
            final Intent intent = new Intent(activity, PromotionActivity.class);

            if (XplodeSdk.requireInstance().getDockManager().isDockingPromotion(activity, breakpoint.getName())) {
                PromotionDock promotionDock = XplodeSdk.requireInstance().getDockManager().getDock(activity);
                Map<String, Long> map = XplodeSdk.requireInstance().getDockManager().getLastShownTimes();
                Logger.info("Showing promotion [" + breakpoint.getName() + "]...");

                // p_present carries the dock's last shown time for this activity name, or the
                // current time when the map has no entry for that name.
                intent.putExtra("p_present", map.containsKey(ActivityUtils.getActivityName(activity))
                        ? map.get(ActivityUtils.getActivityName(activity)).longValue() : System.currentTimeMillis());
                intent.putExtra("has_p", true);
                intent.putExtra("p_top", promotionDock.isTop());
            }

            intent.putExtra("c_activity", ActivityUtils.getActivityName(activity));
            intent.putExtra("p", breakpoint);
            // SINGLE_TOP reuses PromotionActivity when it is already at the top of the task,
            // instead of stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            EventBusHolder.getBus().post(new PromotionOpenedEvent(breakpoint.getName()));

            manager.queueVideoDownload(activity, breakpoint.getName(),
                    breakpoint.getPromotion());

            activity.startActivity(intent);
            // Passing 0 for both animations makes PromotionActivity appear with no transition.
            activity.overridePendingTransition(0, 0);
        }
    }
}
