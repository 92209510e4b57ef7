package com.quaderia.sdk.internal;

import com.quaderia.sdk.XplodeListener;
import com.quaderia.sdk.internal.events.NoteEvent;

/**
 * Passes the note from the NoteEvent to one listener as the cancellation reason.
 */
class PresentCancelledTask implements Runnable {

    final ListenerHub hub;
    final XplodeListener listener;
    final NoteEvent e;

    PresentCancelledTask(ListenerHub hub, XplodeListener listener, NoteEvent e) {
        this.hub = hub;
        this.listener = listener;
        this.e = e;
    }

    @Override
    public void run() {
        listener.onPromotionPresentCancelled(e.getNote());
    }

}
