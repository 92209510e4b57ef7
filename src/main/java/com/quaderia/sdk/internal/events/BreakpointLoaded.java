/*
 * Immutable event that carries one loaded breakpoint to its handler: the load type, the request
 * key the load answered, the breakpoint name, and the raw settings and promotion JSON strings. The
 * context and activity are held weakly, so the event does not keep a screen alive. A receiver must
 * check get() for null before using either one.
 */
package com.quaderia.sdk.internal.events;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * A breakpoint's settings and promotion JSON as loaded from the server; loadType says what the load was for.
 */
public class BreakpointLoaded {

    private final int loadType;
    private final WeakReference<Context> contextRef;
    private final WeakReference<Activity> activityRef;
    private final String requestKey;
    private final String breakpointName;
    private final String settingsJson;
    private final String promotionJson;

    public BreakpointLoaded(int loadType, WeakReference<Context> contextRef, WeakReference<Activity> activityRef, String requestKey,
                            String breakpointName, String settingsJson, String promotionJson) {
        this.loadType = loadType;
        this.contextRef = contextRef;
        this.activityRef = activityRef;
        this.requestKey = requestKey;
        this.breakpointName = breakpointName;
        this.settingsJson = settingsJson;
        this.promotionJson = promotionJson;
    }

    /**
     * A breakpoint from a multi-load: its own name is the request key.
     */
    public BreakpointLoaded(int loadType, WeakReference<Context> contextRef, WeakReference<Activity> activityRef,
                            String breakpointName, String settingsJson, String promotionJson) {
        // Example: a multi-load that returns "menu" yields both requestKey "menu" and
        // breakpointName "menu".
        this(loadType, contextRef, activityRef, breakpointName, breakpointName, settingsJson, promotionJson);
    }

    public int getLoadType() { return loadType; }

    /**
     * Returns the same loadType value as getLoadType.
     */
    public int getStatus() { return loadType; }

    public String getRequestKey() { return requestKey; }

    public String getBreakpointName() { return breakpointName; }

    public String getSettingsJson() { return settingsJson; }

    public String getPromotionJson() { return promotionJson; }

    /**
     * Returns the same string as getPromotionJson.
     */
    public String getPromotionData() { return promotionJson; }

    public WeakReference<Context> getContextReference() { return contextRef; }

    public WeakReference<Activity> getActivityReference() { return activityRef; }
}
