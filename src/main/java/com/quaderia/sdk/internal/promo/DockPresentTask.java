package com.quaderia.sdk.internal.promo;

import android.app.Activity;

import com.quaderia.sdk.internal.XplodeSdk;
import com.quaderia.sdk.internal.promo.model.Breakpoint;

/**
 * Scheduled on the main thread by presentDock. It hands the breakpoint to the dock manager to
 * update the dock.
 */
class DockPresentTask implements Runnable {
    final PromotionManager manager;
    final Activity activity;
    final Breakpoint breakpoint;

    DockPresentTask(PromotionManager manager, Activity activity, Breakpoint breakpoint) {
        this.manager = manager;
        this.activity = activity;
        this.breakpoint = breakpoint;
    }

    @Override
    public void run() {
        XplodeSdk.requireInstance().getDockManager().showDock(activity, breakpoint);
    }
}
