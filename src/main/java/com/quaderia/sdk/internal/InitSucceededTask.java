/*
 * Runnable that ListenerHub queues with postToMain, one per listener, when an SdkInitializedEvent
 * arrives; it reports success as onSDKInitialized(true).
 */
package com.quaderia.sdk.internal;

import com.quaderia.sdk.XplodeListener;

class InitSucceededTask implements Runnable {

    final ListenerHub hub;
    final XplodeListener listener;

    InitSucceededTask(ListenerHub hub, XplodeListener listener) {
        this.hub = hub;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onSDKInitialized(true);
    }

}
