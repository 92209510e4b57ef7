/*
 * Runnable that ListenerHub queues for each listener when a TitleEvent arrives; run passes the
 * event's title field to onPromotionClicked.
 */
package com.quaderia.sdk.internal;

import com.quaderia.sdk.XplodeListener;
import com.quaderia.sdk.internal.events.TitleEvent;

class PromotionClickedTask implements Runnable {

    final ListenerHub hub;
    final XplodeListener listener;
    final TitleEvent e;

    PromotionClickedTask(ListenerHub hub, XplodeListener listener, TitleEvent e) {
        this.hub = hub;
        this.listener = listener;
        this.e = e;
    }

    @Override
    public void run() {
        listener.onPromotionClicked(e.title);
    }

}
