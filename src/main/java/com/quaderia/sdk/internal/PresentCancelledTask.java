/*
 * Built by ListenerHub.onPromotionLoadCancelled for each registered listener and queued with
 * postToMain; the event is held until the task runs.
 */
package com.quaderia.sdk.internal;

import com.quaderia.sdk.XplodeListener;
import com.quaderia.sdk.internal.events.PresentCancelledEvent;

/**
 * Passes the breakpoint from the PresentCancelledEvent to one listener.
 */
class PresentCancelledTask implements Runnable {

    final ListenerHub hub;
    final XplodeListener listener;
    final PresentCancelledEvent e;

    PresentCancelledTask(ListenerHub hub, XplodeListener listener, PresentCancelledEvent e) {
        this.hub = hub;
        this.listener = listener;
        this.e = e;
    }

    @Override
    public void run() {
        listener.onPromotionPresentCancelled(e.getBreakpoint());
    }

}
