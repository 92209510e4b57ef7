/*
 * Sets up a dock for an activity when run. It resolves the placement key and stops the activity's
 * current dock if dockManager reports it docking another placement. It then builds a TapDetector
 * with the device's scaled touch slop, creates the dock with the top flag and dockSize, and
 * finally dismisses the promotion for that placement.
 */
package com.quaderia.sdk.internal;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.quaderia.sdk.internal.utils.ActivityUtils;

class ActivityTouchSetupTask implements Runnable
{
	final XplodeSdk sdk;
	final String placement;
	final Activity activity;
	final boolean top;
	final int dockSize;

	ActivityTouchSetupTask(XplodeSdk sdk, String placement, Activity activity, boolean top, int dockSize)
	{
		this.sdk = sdk;
		this.placement = placement;
		this.activity = activity;
		this.top = top;
		this.dockSize = dockSize;
	}

	@Override
	public void run()
	{
		String p = null;

		// TextUtils.isEmpty treats null and "" alike, so both become "_default".
		if (TextUtils.isEmpty(this.placement)) {
			p = "_default";
		} else {
			p = this.placement;
		}

		if (XplodeSdk.dockManager.isDockingOther(this.activity, this.placement)) {
			XplodeSdk.dockManager.stopDock(ActivityUtils.getActivityKey(this.activity));
		}

		int touchSlop = ViewConfiguration.get(this.activity).getScaledTouchSlop();
		TapDetector detector = new TapDetector(this, touchSlop, p);
		XplodeSdk.dockManager.createDock(this.activity, this.top, detector, p, dockSize);

		XplodeSdk.promotionManager.dismissPromotion(this.activity, p);
	}
}
