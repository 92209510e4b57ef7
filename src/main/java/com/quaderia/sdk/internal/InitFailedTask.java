/*
 * Runnable that ListenerHub queues with postToMain, one per listener, when an SdkInitFailedEvent
 * arrives; it reports failure as onSDKInitialized(false).
 */
package com.quaderia.sdk.internal;

import com.quaderia.sdk.XplodeListener;

class InitFailedTask implements Runnable {

    final ListenerHub hub;
    final XplodeListener listener;

    InitFailedTask(ListenerHub hub, XplodeListener listener) {
        this.hub = hub;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onSDKInitialized(false);
    }

}
