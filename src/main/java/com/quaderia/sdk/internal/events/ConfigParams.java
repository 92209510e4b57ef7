/*
 * Bundles the app ID, API key and endpoint strings with an Android Context, all fixed at
 * construction and exposed through plain getters.
 */
package com.quaderia.sdk.internal.events;

import android.content.Context;

import java.lang.ref.WeakReference;

public class ConfigParams {

    private final String appId;
    private final String apiKey;
    private final String endpoint;


    /**
     * Because the Context is weakly held, it can be garbage collected, and get() then returns
     * null.
     */
    private final WeakReference<Context> context;

    public ConfigParams(WeakReference<Context> context, String appId, String apiKey, String endpoint) {
        this.appId = appId;
        this.apiKey = apiKey;
        this.endpoint = endpoint;

        this.context = context;
    }

    public String getAppId() {
        return appId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getEndpoint() {
        return endpoint;
    }
}
