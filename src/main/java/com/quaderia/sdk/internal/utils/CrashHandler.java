/*
 * Serves as the default uncaught-exception handler that CrashReporter installs. It renders the
 * throwable's stack trace to a string and sends it as an analytics crash event when the trace
 * mentions this SDK's package. It then forwards the exception to the delegate held by its
 * CrashReporter.
 */
package com.quaderia.sdk.internal.utils;

import com.quaderia.sdk.internal.analytics.AnalyticsEvents;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

class CrashHandler implements Thread.UncaughtExceptionHandler {

	final CrashReporter owner;
	
	CrashHandler(CrashReporter owner) {
		this.owner = owner;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintWriter ps = new PrintWriter(baos);
		ex.printStackTrace(ps);
		ps.flush();
		// On a write error, as on a missing UTF-8 charset below, the method returns without
		// calling the delegate.
		if (ps.checkError()) {
			ps.close();
			return;
		}
		String stacktrace;
		try {
			stacktrace = new String(baos.toByteArray(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			ps.close();
			return;
		}
		ps.close();
		
		if (stacktrace.contains("com.quaderia.sdk")) {
	        // Traces of SDKNotInitializedException, which EnvironmentChecker throws for missing
	        // setup, are not reported.
	        if (!stacktrace.contains("com.quaderia.sdk.SDKNotInitializedException")) {
	        	Map<String, String> props = new HashMap<String, String>();
	        	props.put("stacktrace", stacktrace);
	        	AnalyticsEvents.trackEvent("__/error/crash", props, true);
	        	Timber.d("__/error/crash", "Exception in XplodeSDK: " + ex.toString());
	        }
		}
		
		// pass exception to other handler
		owner.delegate.uncaughtException(thread, ex);
			
	}

}
