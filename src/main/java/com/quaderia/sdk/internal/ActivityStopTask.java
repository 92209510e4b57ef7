/*
 * Runnable that, when run, calls XplodeSdk.dockManager.stopDock with the key that
 * ActivityUtils.getActivityKey derives from the stored activity.
 */
package com.quaderia.sdk.internal;

import android.app.Activity;

import com.quaderia.sdk.internal.utils.ActivityUtils;

class ActivityStopTask implements Runnable
{
	final XplodeSdk sdk;
	final Activity activity;

	ActivityStopTask(XplodeSdk sdk, Activity activity)
	{
		this.sdk = sdk;
		this.activity = activity;
	}

	@Override
	public void run()
	{
		XplodeSdk.dockManager.stopDock(ActivityUtils.getActivityKey(this.activity));
	}
}
