package com.quaderia.sdk;

import android.app.IntentService;
import android.content.Intent;

import com.quaderia.sdk.internal.push.PushHandler;

/**
 * Handles received push messages and notification taps off the main thread.
 */
public class XplodePushService extends IntentService {

    public XplodePushService() {
        super("XplodePushService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        PushHandler.handleIntent(this, intent);
    }
}
