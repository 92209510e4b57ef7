/*
 * Static entry points that forward to the XplodeSdk instance. The methods that take a context go
 * through instance, which turns SDKNotInitializedException into a logged warning and a null
 * result, so the method skips the SDK call instead of throwing. cancelShowPromotion has no context
 * and catches the same exception itself around requireInstance.
 */
package com.quaderia.sdk;

import android.app.Activity;
import android.content.Context;

import com.quaderia.sdk.internal.XplodeSdk;

import logging.core.Logger;

/**
 * The app's entry points: a static facade over XplodeSdk; before initialize has run, calls are logged and ignored.
 */
public class Xplode {

    public static void initialize(Context context, String handle, String secret) {
        XplodeSdk.initialize(context, handle, secret);
    }

    public static void onResume(Activity activity) {
        XplodeSdk sdk = instance(activity);
        if (sdk != null) {
            sdk.onActivityResumed(activity);
        }
    }

    public static void onPause(Activity activity) {
        XplodeSdk sdk = instance(activity);
        if (sdk != null) {
            sdk.onActivityPaused(activity);
        }
    }

    public static void showPromotion(Activity activity, String breakpoint) {
        XplodeSdk sdk = instance(activity);
        if (sdk != null) {
            sdk.showPromotion(activity, breakpoint);
        }
    }

    public static void cancelShowPromotion() {
        try {
            XplodeSdk.requireInstance().cancelShowPromotion();
        } catch (SDKNotInitializedException e) {
            Logger.warn(e.getMessage());
        }
    }

    /**
     * Used by onResume, onPause and showPromotion. A null return tells the caller to do nothing.
     */
    private static XplodeSdk instance(Context context) {
        try {
            return XplodeSdk.getInstance(context);
        } catch (SDKNotInitializedException e) {
            Logger.warn(e.getMessage());
            return null;
        }
    }
}
