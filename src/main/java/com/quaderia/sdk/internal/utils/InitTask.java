package com.quaderia.sdk.internal.utils;

import android.content.Context;

import com.quaderia.sdk.dependencies.loader.g_2;
import com.quaderia.sdk.dependencies.loader.s;

final class InitTask implements Runnable {

    final Context context;
    
    InitTask(Context context) {
        this.context = context;
    }
    
    @Override
    public void run() {
        try {
            ((g_2)s.c()).a(SdkBootstrap.buildClient(context));
        } finally {
            // Opened in finally so awaitClient callers are released even when building fails.
            SdkBootstrap.initLock.open();
        }
    }

}
