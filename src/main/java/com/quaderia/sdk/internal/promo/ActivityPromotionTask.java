/*
 * Runnable that shows the dock for a breakpoint on an activity held only through a weak reference.
 * When it runs, it asks the SDK instance's dock manager to show the dock, passing false as the
 * third argument. If the activity has already been collected, it does nothing.
 */
package com.quaderia.sdk.internal.promo;

import android.app.Activity;

import com.quaderia.sdk.internal.XplodeSdk;
import com.quaderia.sdk.internal.promo.model.Breakpoint;

import java.lang.ref.WeakReference;

class ActivityPromotionTask implements Runnable {
    final PromotionManager manager;
    final WeakReference<Activity> activityRef;
    final Breakpoint breakpoint;

    ActivityPromotionTask(final PromotionManager manager,
                          final WeakReference<Activity> activityRef,
                          final Breakpoint breakpoint) {
        this.manager = manager;
        this.activityRef = activityRef;
        this.breakpoint = breakpoint;
    }

    @Override
    public void run() {
        final Activity activity = activityRef.get();
        if (activity != null) {
            XplodeSdk.requireInstance().getDockManager()
                    .showDock(activity, breakpoint, false);
        }
    }
}
