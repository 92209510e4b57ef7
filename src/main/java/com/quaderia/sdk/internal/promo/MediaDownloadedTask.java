/*
 * Runs after a media download succeeds. It trims MediaCache down to its storage limit, then
 * records completion as a boolean preference keyed by the decimal hash code of the endpoint URL.
 */
package com.quaderia.sdk.internal.promo;

import android.content.Context;

import com.quaderia.sdk.internal.PreferencesHolder;
import com.quaderia.sdk.internal.XplodeSdk;
import com.quaderia.sdk.internal.events.ConfigParams;

import logging.core.Logger;

class MediaDownloadedTask implements Runnable {

    final PromotionManager manager;
    final ConfigParams event;

    MediaDownloadedTask(PromotionManager manager, ConfigParams event) {
        this.manager = manager;
        this.event = event;
    }

    @Override
    public void run() {
        XplodeSdk.requireInstance();
        Context context = XplodeSdk.getContext();
        long maxCache = MediaCache.getInstance().getStorageLimit(context);
        MediaCache.getInstance().trimCache(context, maxCache);
        String key = String.valueOf(event.getEndpoint().hashCode());
        Logger.debug("Set media downloaded flag with key [" + key + "] for breakpoint [" + event.getAppId() + "].");
        // commit writes synchronously on this background thread, so the flag is stored before run
        // returns.
        PreferencesHolder.getPreferences(context).edit().putBoolean(key, true).commit();
    }

}
