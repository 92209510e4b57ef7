/*
 * Runnable that, when run, passes the stored activity's key from ActivityUtils.getActivityKey and
 * the flags given at construction to XplodeSdk.dockManager.setPage.
 */
package com.quaderia.sdk.internal;

import android.app.Activity;

import com.quaderia.sdk.internal.utils.ActivityUtils;

class ActivityResumeTask implements Runnable
{
	final XplodeSdk sdk;
	final Activity activity;
	final int flags;

	ActivityResumeTask(XplodeSdk sdk, Activity activity, int flags)
	{
		this.sdk = sdk;
		this.activity = activity;
		this.flags = flags;
	}

	@Override
	public void run()
	{
		XplodeSdk.dockManager.setPage(ActivityUtils.getActivityKey(this.activity), this.flags);
	}
}
