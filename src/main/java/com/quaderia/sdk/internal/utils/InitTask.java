/*
 * Runnable queued by SdkBootstrap.initializeClient that configures the shared ImageLoader in the
 * background.
 */
package com.quaderia.sdk.internal.utils;

import android.content.Context;

import com.quaderia.sdk.dependencies.loader.ImageLoader;

final class InitTask implements Runnable {

    final Context context;
    
    InitTask(Context context) {
        this.context = context;
    }
    
    @Override
    public void run() {
        try {
            ImageLoader.getInstance().init(SdkBootstrap.buildConfiguration(context));
        } finally {
            // Opening the lock in finally releases awaitClient even when init throws.
            SdkBootstrap.initLock.open();
        }
    }

}
