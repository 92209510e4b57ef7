package com.quaderia.sdk.internal;

import android.content.Context;
import android.content.pm.PackageManager;

import logging.core.Logger;

import com.quaderia.sdk.SDKNotInitializedException;
import com.quaderia.sdk.internal.events.SessionAvailableEvent;
import com.quaderia.sdk.internal.events.SessionUnavailableEvent;
import com.quaderia.sdk.internal.utils.AppSession;
import com.quaderia.sdk.internal.utils.EnvironmentChecker;
import com.quaderia.sdk.internal.utils.NativeUtils;
import com.quaderia.sdk.internal.utils.SdkBootstrap;
import com.quaderia.sdk.internal.utils.ServerUrls;

/**
 * Runs SDK start-up once and always finishes by posting a SessionAvailableEvent or a
 * SessionUnavailableEvent on the event
 * bus, so listeners hear back on every path.
 */
class SdkInitTask implements Runnable
{
	final XplodeSdk sdk;
	final Context context;
	final String appId;
	final String sdkKey;
	final String channel;

	SdkInitTask(XplodeSdk sdk, Context context, String appId, String sdkKey, String channel)
	{
		this.sdk = sdk;
		this.context = context;
		this.appId = appId;
		this.sdkKey = sdkKey;
		this.channel = channel;
	}

	@Override
	public void run()
	{
		// Stays -1 when the package lookup throws NameNotFoundException.
		int appVersion = -1;
		try {
			appVersion = XplodeSdk.appContext.getPackageManager().getPackageInfo(XplodeSdk.appContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException exc) {}

		try
		{
			EnvironmentChecker.checkRequirements(this.context);
		}
		catch (SDKNotInitializedException ex)
		{
			Logger.debug("============ XPLODE CONFIGURATION ERROR  ============");
			Logger.debug(ex.getMessage());
			Logger.debug("=====================================================");
			// On a failed requirements check, listeners still get a SessionUnavailableEvent and the static
			// instance is cleared before any session, URL or client setup runs.
			EventBusHolder.getBus().post(new SessionUnavailableEvent());
			XplodeSdk.instance = null;
			return;
		}

		AppSession.createInstance(XplodeSdk.appContext, this.appId, this.sdkKey, appVersion, this.channel);

		ServerUrls.init(XplodeSdk.appContext);
		SdkBootstrap.initializeClient(XplodeSdk.getContext());

		NativeUtils.getLibraryFile(this.context);

		// A stored session yields a SessionAvailableEvent carrying it; without one only a
		// SessionUnavailableEvent is
		// posted.
		final SessionInfo sessionInfo = XplodeSdk.sessionManager.getSession();
		if (sessionInfo != null) {
			EventBusHolder.getBus().post(new SessionAvailableEvent(sessionInfo));
		} else {
			EventBusHolder.getBus().post(new SessionUnavailableEvent());
		}
	}
}
