/*
 * Runnable that, when run, tells XplodeSdk.dockManager to unregister the key that
 * ActivityUtils.getActivityKey derives from the stored activity.
 */
package com.quaderia.sdk.internal;

import android.app.Activity;

import com.quaderia.sdk.internal.utils.ActivityUtils;

class ActivityDestroyTask implements Runnable
{
	final XplodeSdk sdk;
	final Activity activity;

	ActivityDestroyTask(XplodeSdk sdk, Activity activity)
	{
		this.sdk = sdk;
		this.activity = activity;
	}

	@Override
	public void run()
	{
		XplodeSdk.dockManager.unregister(ActivityUtils.getActivityKey(this.activity));
	}
}
