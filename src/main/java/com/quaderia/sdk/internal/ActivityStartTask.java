/*
 * Runnable that, when run, calls XplodeSdk.dockManager.updatePage with the stored activity's key,
 * the flags given at construction and a fixed true argument.
 */
package com.quaderia.sdk.internal;

import android.app.Activity;

import com.quaderia.sdk.internal.utils.ActivityUtils;

class ActivityStartTask implements Runnable
{
	final XplodeSdk sdk;
	final Activity activity;
	final int flags;

	ActivityStartTask(XplodeSdk sdk, Activity activity, int flags)
	{
		this.sdk = sdk;
		this.activity = activity;
		this.flags = flags;
	}

	@Override
	public void run()
	{
		XplodeSdk.dockManager.updatePage(ActivityUtils.getActivityKey(this.activity), this.flags, true);
	}
}
