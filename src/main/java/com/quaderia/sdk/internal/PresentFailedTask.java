/*
 * Runnable that ListenerHub queues for each listener when a KeyedEvent arrives; run reports the
 * event's key and source through onPromotionPresentFailed.
 */
package com.quaderia.sdk.internal;

import com.quaderia.sdk.XplodeListener;
import com.quaderia.sdk.internal.events.KeyedEvent;

class PresentFailedTask implements Runnable {

    final ListenerHub hub;
    final XplodeListener listener;
    final KeyedEvent e;

    PresentFailedTask(ListenerHub hub, XplodeListener listener, KeyedEvent e) {
        this.hub = hub;
        this.listener = listener;
        this.e = e;
    }

    @Override
    public void run() {
        listener.onPromotionPresentFailed(e.getKey(), e.getSource());
    }

}
