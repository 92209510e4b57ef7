/*
 * Keeps the handler that CrashHandler forwards to; setDelegate stores it, then installs
 * CrashHandler as the default handler for all threads.
 */
package com.quaderia.sdk.internal.utils;

public class CrashReporter {

	Thread.UncaughtExceptionHandler delegate;

	private Thread.UncaughtExceptionHandler handler = new CrashHandler(this);

	public void setDelegate(Thread.UncaughtExceptionHandler d) {
		delegate = d;

		Thread.setDefaultUncaughtExceptionHandler(handler);
	}

}
