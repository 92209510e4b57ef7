/*
 * Runnable that ListenerHub queues for each listener when a LabelEvent arrives; run passes the
 * event's label field to onPromotionClosed.
 */
package com.quaderia.sdk.internal;

import com.quaderia.sdk.XplodeListener;
import com.quaderia.sdk.internal.events.LabelEvent;

class PromotionClosedTask implements Runnable {

    final ListenerHub hub;
    final XplodeListener listener;
    final LabelEvent e;

    PromotionClosedTask(ListenerHub hub, XplodeListener listener, LabelEvent e) {
        this.hub = hub;
        this.listener = listener;
        this.e = e;
    }

    @Override
    public void run() {
        listener.onPromotionClosed(e.label);
    }

}
