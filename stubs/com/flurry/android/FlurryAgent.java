/*
 * Each call only writes a log line; unlike Flurry's agent, nothing is stored or sent to its
 * servers.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/** Stand-in for the Flurry analytics agent: the calls the app makes, written to the log. */
public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    public static void onStartSession(Context context, String apiKey) { Log.i(TAG, "start session " + context); }
    public static void onEndSession(Context context) { Log.i(TAG, "end session " + context); }
    public static void onPageView() { Log.i(TAG, "page view"); }
    public static void logEvent(String event) { Log.i(TAG, "event " + event); }
    public static void logEvent(String event, boolean timed) { Log.i(TAG, "event " + event + (timed ? " (timed)" : "")); }
    public static void logEvent(String event, Map<String, String> params) { Log.i(TAG, "event " + event + " " + params); }
    public static void endTimedEvent(String event) { Log.i(TAG, "end event " + event); }
    public static void onError(String id, String message, String errorClass) { Log.w(TAG, "error " + id + ": " + message + " (" + errorClass + ")"); }
    public static void setUseHttps(boolean useHttps) { Log.i(TAG, "https " + useHttps); }
    public static void setReportLocation(boolean report) { Log.i(TAG, "report location " + report); }
}
