package com.quaderia.sdk.internal.event;

import logging.core.Logger;
import com.quaderia.sdk.dependencies.c.b.p;
import com.quaderia.sdk.internal.SdkCore;

public class EventEnqueuer implements Runnable {

    private p<EventDispatch> queue;
    private Event event;

    public EventEnqueuer(p<EventDispatch> queue, Event event) {
        this.queue = queue;
        this.event = event;
    }

    @Override
    public void run() {
        Logger.log("Adding event to queue...");

        // Start is flagged before enqueueing and end only afterwards, so both boundary events are
        // queued while the session counts as active.
        if(event.getName().equalsIgnoreCase("__/session/start")){
            (SdkCore.requireInstance().getSessionManager()).setSessionActive(true);
        }

        // Without an initialized SdkCore, the event keeps whatever session id it already had.
        if(SdkCore.isInitialized()){
            String sessionId = SdkCore.requireInstance().getSessionManager().getCurrentSession().getId();
            event.setSessionId(sessionId);
        }

        EventDispatch dispatch = new EventDispatch(event);

        queue.a(dispatch);

        if(event.getName().equalsIgnoreCase("__/session/end")){
            (SdkCore.requireInstance().getSessionManager()).setSessionActive(false);
        }
    }
}
