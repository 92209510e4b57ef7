package com.quaderia.sdk.internal.event;

import logging.core.Logger;
import com.quaderia.sdk.internal.SessionInfo;
import com.quaderia.sdk.internal.XplodeSdk;
import com.squareup.tape.TaskQueue;

public class EventEnqueuer implements Runnable {

    private TaskQueue<EventDispatch> queue;
    private Event event;

    public EventEnqueuer(TaskQueue<EventDispatch> queue, Event event) {
        this.queue = queue;
        this.event = event;
    }

    @Override
    public void run() {
        Logger.log("Adding event to queue...");

        // Start is flagged before enqueueing and end only afterwards, so both boundary events are
        // queued while the session counts as active.
        if(event.getName().equalsIgnoreCase("__/session/start")){
            XplodeSdk.requireInstance().getSessionManager().setSessionActive(true);
        }

        // Without an initialized XplodeSdk, the event keeps whatever session id it already had.
        if(XplodeSdk.isInitialized()){
            SessionInfo session = XplodeSdk.requireInstance().getSessionManager().getSession();
            if (session != null) {
                event.setSessionId(session.getSessionId());
            }
        }

        EventDispatch dispatch = new EventDispatch(event);

        // Tape's file queue is not safe for concurrent adds, and enqueuers run on a thread pool.
        synchronized (queue) {
            queue.add(dispatch);
        }

        if(event.getName().equalsIgnoreCase("__/session/end")){
            XplodeSdk.requireInstance().getSessionManager().setSessionActive(false);
        }
    }
}
