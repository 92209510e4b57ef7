package com.quaderia.sdk.internal.utils.task;

import android.content.Context;

import com.quaderia.sdk.internal.analytics.AnalyticsEvents;

/**
 * Records the name it is handed as an analytics event, server-side or not as the flag says.
 */
public class TrackEventTask implements Runnable {

	private final Context context;
	private final String event;
	private final boolean serverSide;

	public TrackEventTask(Context context, String event, boolean serverSide) {
		this.context = context;
		this.event = event;
		this.serverSide = serverSide;
	}

	@Override
	public void run() {
		AnalyticsEvents.init(context);
		AnalyticsEvents.trackEvent(event, null, serverSide);
	}
}
