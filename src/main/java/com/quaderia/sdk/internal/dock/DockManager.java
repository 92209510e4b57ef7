package com.quaderia.sdk.internal.dock;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.quaderia.sdk.DockResult;
import com.quaderia.sdk.internal.EventBusHolder;
import com.quaderia.sdk.internal.XplodeSdk;
import com.quaderia.sdk.internal.events.KeyedEvent;
import com.quaderia.sdk.internal.promo.PromotionManager;
import com.quaderia.sdk.internal.promo.model.Breakpoint;
import com.quaderia.sdk.internal.promo.model.Promotion;
import com.quaderia.sdk.internal.promo.model.RecommendedAppsPromotion;
import com.quaderia.sdk.internal.utils.ActivityUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import timber.log.Timber;

/**
 * Keeps one {@link PromotionDock} per activity key and forwards calls to it.
 */
public class DockManager {
    /**
     * Keyed by ActivityUtils.getActivityKey, one dock per activity.
     */
    private Map<String, PromotionDock> docks = new HashMap<>();
    /**
     * Keyed by activity key plus breakpoint name; a missing entry counts as true in showDock. The
     * live map is returned by getDockedFlags.
     */
    private Map<String, Boolean> dockedFlags = new HashMap<>();
    /**
     * Keyed by activity key only; written by updatePage, read by showDock, and returned live by
     * getLastShownTimes.
     */
    private Map<String, Long> lastShownTimes = new HashMap<>();

    /**
     * Creates a dock for the given activity.
     *
     * @param activity
     *          an activity on which we'd like to create a dock.
     * @param top
     *          {@code true} to show the dock at the top of the screen, otherwise at the bottom.
     * @param listener
     *          an instance of {@code View.OnTouchListener} handed to the dock.
     * @param placement
     *          the placement the dock is created for, carried by the events it posts.
     * @param dockSize
     *          the size passed to the dock.
     */
    public void createDock(Activity activity, boolean top, View.OnTouchListener listener, String placement, int dockSize) {
        // A dock already registered for this activity is removed first.
        String key = ActivityUtils.getActivityKey(activity);
        unregister(key);
        // The dock receives the application context rather than the activity.
        PromotionDock promotionDock = new PromotionDock(activity.getApplicationContext(), top, listener, placement, dockSize);
        docks.put(key, promotionDock);
    }


    public PromotionDock getDock(Activity activity) {
        return docks.get(ActivityUtils.getActivityKey(activity));
    }

    public PromotionDock getDock(String key) {
        return docks.get(key);
    }

    /**
     * The dock is dismissed while it can still be looked up, then dropped from the map.
     */
    public void unregister(String key) {
        stopDock(key);
        docks.remove(key);
    }

    /**
     * Does nothing for an unknown key or for a dock without a view.
     */
    public void stopDock(String key) {
        PromotionDock dock = docks.get(key);
        if (dock != null && dock.getView() != null) {
            dock.dismiss();
        }
    }

    /**
     * Passes a new state to the dock registered under the given key.
     *
     * @param key
     *          the key under which the dock has been registered.
     * @param state
     *          the state passed to the dock.
     * @param preserve
     *          if {@code true} and the dock is visible, the current time is stored as the
     *          dock's last shown time.
     */
    public void updatePage(String key, int state, boolean preserve) {
        PromotionDock dock = getDock(key);
        if (dock == null) {
            return;
        }
        // The presentation report and the timestamp need a visible dock and preserve set;
        // showDelayed runs for any known key.
        if (dock.getView() != null && !dock.isHidden() && preserve) {
            long now = System.currentTimeMillis();
            PromotionManager promotionManager = XplodeSdk.requireInstance().getPromotionManager();
            // An empty set reports no shown ids.
            promotionManager.reportPresentation(dock.getBreakpoint(), now, new HashSet<>());
            lastShownTimes.put(key, now);
        }
        dock.showDelayed(state);
    }

    public void setPage(String key, int state) {
        PromotionDock dock = getDock(key);
        if (dock == null) {
            return;
        }
        dock.hideWithState(state);
    }

    /**
     * Dismisses the dock registered under the given key with an animation if it is hidden.
     *
     * @param key
     *          the key under which the dock has been registered.
     */
    public void expandDock(String key) {
        PromotionDock dock = getDock(key);
        if (dock == null) {
            return;
        }
        if (dock.isHidden()) {
            dock.dismissAnimated();
        }
    }

    public void showDock(Activity activity, Breakpoint breakpoint, boolean animated) {
        final PromotionDock dock = getDock(activity);
        final Promotion promotion = breakpoint.getPromotion();
        // A missing dock or a non-list promotion posts NOT_DOCKABLE for the breakpoint and leaves
        // everything unchanged.
        if (dock == null || !promotion.isListPromotion()) {
            Timber.e("This promotion cannot have a promotion dock!");
            final String breakpointName = breakpoint.getName();
            EventBusHolder.getBus().post(new KeyedEvent(breakpointName, DockResult.NOT_DOCKABLE));
            return;
        }
        dock.setup(activity, breakpoint);
        // Defaults to true when no flag was stored for this activity and breakpoint.
        final boolean incoming;
        // Activity key and breakpoint name are joined with no separator, the same format expected
        // in dockedFlags.
        final String key = ActivityUtils.getActivityKey(activity) + breakpoint.getName();
        if (dockedFlags.containsKey(key)) {
            incoming = dockedFlags.get(key);
        } else {
            incoming = true;
        }
        if (animated && incoming) {
            // Null when updatePage has never recorded a time for this activity.
            Long lastShown = lastShownTimes.get(ActivityUtils.getActivityKey(activity));
            XplodeSdk sdk = XplodeSdk.requireInstance();
            PromotionManager promotionManager = sdk.getPromotionManager();
            promotionManager.reportPresentation(breakpoint, lastShown, new HashSet<String>());
        }
        // For recommended-apps promotions, the counter is turned off unless the breakpoint is
        // shown and the dock is incoming.
        if (promotion instanceof RecommendedAppsPromotion) {
            final boolean withFooter = breakpoint.isShown();
            if (!withFooter || !incoming) {
                dock.updateCounter(false);
            }
        }
    }

    public void setDockVisible(String key, boolean visible) {
        final PromotionDock dock = getDock(key);
        // Only top docks adjust their offset; the call is ignored otherwise.
        if (dock != null && dock.isTop()) {
            dock.updateOffset(visible);
        }
    }

    /**
     * Uses the activity's own key, with preserve set to true.
     */
    public void showDock(Activity activity, Breakpoint breakpoint) {
        showDock(activity, ActivityUtils.getActivityKey(activity), breakpoint, true);
    }

    public void showDock(Context context, String key, Breakpoint breakpoint, boolean preserve) {
        PromotionDock dock = getDock(key);
        if (dock == null) {
            return;
        }
        dock.update(context, key, breakpoint, preserve);
    }

    public void collapseDock(String key) {
        PromotionDock dock = getDock(key);
        if (dock == null) {
            return;
        }
        dock.updateCounter(false);
    }


    public boolean hasDock(Activity activity) {
        return docks.get(ActivityUtils.getActivityKey(activity)) != null;
    }

    /**
     * False without a dock or a breakpoint. isDockingOther is the opposite only when a breakpoint
     * exists; without one, both return false.
     */
    public boolean isDockingPromotion(Activity activity, String key) {
        PromotionDock dock = docks.get(ActivityUtils.getActivityKey(activity));
        return dock != null && dock.getBreakpoint() != null && dock.getBreakpoint()
                .getName().equals(key);

    }

    public boolean isDockingOther(Activity activity, String key) {
        PromotionDock dock = docks.get(ActivityUtils.getActivityKey(activity));
        return dock != null && dock.getBreakpoint() != null && !dock.getBreakpoint()
                .getName().equals(key);
    }

    public Map<String, Boolean> getDockedFlags() {
        return dockedFlags;
    }

    public Map<String, Long> getLastShownTimes() {
        return lastShownTimes;
    }

}
