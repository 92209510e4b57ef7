/*
 * Turns queued analytics events into one upload batch. run hands each dispatch from eventQueue
 * this task as its EventHandler, and handleEvent collects the events it receives.
 * splitIntoSessions then cuts the collected list wherever the session id changes, and buildSession
 * normalises each group's start and end events. buildRequest wraps the sessions in a BatchPayload
 * that is queued on uploadQueue before uploadNext is called.
 */
package com.quaderia.sdk.internal.analytics;

import logging.core.Logger;

import com.quaderia.sdk.internal.batch.BatchPayload;
import com.quaderia.sdk.internal.batch.BatchQueue;
import com.quaderia.sdk.internal.batch.BatchSender;
import com.quaderia.sdk.internal.event.Event;
import com.quaderia.sdk.internal.event.EventDispatch;
import com.quaderia.sdk.internal.event.EventHandler;
import com.quaderia.sdk.internal.event.EventQueue;
import com.quaderia.sdk.internal.event.Session2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SessionUploadTask implements EventHandler, Runnable
{
    /**
     * Filled by handleEvent during run and read once the queue is empty.
     */
    private ArrayList<Event> events = new ArrayList();
    private EventQueue eventQueue;
    private BatchQueue uploadQueue;
    private String idid;
    private String appHandle;
    private String buildNumber;
    private String platform;

    public SessionUploadTask(EventQueue eventQueue, BatchQueue uploadQueue, String idid, String appHandle, String buildNumber, String platform)
    {
        this.eventQueue = eventQueue;
        this.uploadQueue = uploadQueue;
        this.idid = idid;
        this.appHandle = appHandle;
        this.buildNumber = buildNumber;
        this.platform = platform;
    }

    @Override
    public void run()
    {
        Logger.info("Analytics service started");
        boolean hasNext = true;
        EventDispatch dispatch = null;

        // The loop ends only when peekEvent returns null; handleEvent calls clearQueue after each
        // call it receives.
        while (hasNext)
        {
            try
            {
                dispatch = this.eventQueue.peekEvent();
                if (dispatch != null)
                {
                    Logger.info("Found task, executing...");
                    dispatch.execute(this);
                    continue;
                }
                hasNext = false;
            }
            catch (Exception e)
            {
                // Any exception resets eventQueue and ends run, so uploadNext is not called on
                // this pass.
                Logger.error("Corrupted queue file, deleting it...", e);
                this.eventQueue.reset();
                return;
            }

        }

        Logger.info(this.events.size() + " events to send.");
        List sessions = splitIntoSessions(this.events);
        Logger.info("Ready to upload " + sessions.size() + " sessions.");

        if (sessions.size() > 0)
        {
            BatchPayload payload = buildRequest(sessions);
            BatchSender sender = new BatchSender(payload);
            this.uploadQueue.addBatch(sender);
        }
        // Called even when no sessions were built, so uploadQueue is asked for its next batch even
        // when this run added none.
        this.uploadQueue.uploadNext();
    }

    @Override
    public void handleEvent(Event event)
    {
        if (event != null)
        {
            this.events.add(event);
            Logger.info("Execute of event[" + event.getName() + "] successful, adding to queue...");
        }
        // clearQueue runs even for a null event.
        this.eventQueue.clearQueue();
    }

    public List<Session2> splitIntoSessions(List<Event> events)
    {
        Logger.info("Create sessions...");
        List eventsTmp = new ArrayList();
        List sessions = new ArrayList();
        String previousSession = null;

        for (Event event : events)
        {
            String sessionId = event.getSessionId();
            // A split happens only when both ids are non-null and differ ignoring case; e.g. ids
            // A, a, B give sessions [A, a] and [B]. A null id never splits and also sets
            // previousSession to null, so the event after it never splits either.
            if ((previousSession != null) && (sessionId != null) && (!sessionId.equalsIgnoreCase(previousSession)))
            {
                // eventsTmp is never empty here, because previousSession is only set after an
                // event is added.
                Session2 session = buildSession(eventsTmp);
                sessions.add(session);
            }
            eventsTmp.add(event);
            previousSession = sessionId;
        }
        if (eventsTmp.size() > 0)
        {
            Session2 session = buildSession(eventsTmp);
            sessions.add(session);
        }
        return sessions;
    }

    public Session2 buildSession(List<Event> events)
    {
        Logger.info("Create session event...");
        Event lastEvent = null;
        boolean hasStartEvent = false;
        List toAdd = new ArrayList();
        Session2 session = new Session2();
        // The session takes the first event's id; callers must pass a non-empty list, as get(0)
        // throws otherwise.
        session.setSessionId(events.get(0).getSessionId());

        // Keeps only the first start event and the last end event
        for (Event event : events)
        {
            if ((event.getName().equalsIgnoreCase("__/session/start")) && (!hasStartEvent))
            {
                hasStartEvent = true;
                session.setStart(event.getTimestamp());
                toAdd.add(event);
            }
            else if (!event.getName().equalsIgnoreCase("__/session/end"))
            {
                if ((!event.getName().equalsIgnoreCase("__/session/start")) && (!event.getName().equalsIgnoreCase("__/session/end"))) {
                    toAdd.add(event);
                }
            }
            else
            {
                lastEvent = event;
            }
        }
        // Without a start event, a synthetic one with the first event's timestamp and empty params
        // is put at the front.
        if (!hasStartEvent)
        {
            Event firstEvent = events.get(0);
            Event startEvent = new Event(firstEvent.getTimestamp(), "__/session/start", new HashMap());
            toAdd.add(0, startEvent);
        }
        if (lastEvent != null)
        {
            session.setEnd(lastEvent.getTimestamp());
            toAdd.add(lastEvent);
        }
        else
        {
            // Without an end event, a synthetic one takes the last listed event's timestamp, e.g.
            // events at 100 and 250 give an end at 250.
            Event lastListed = events.get(events.size() - 1);
            Event endEvent = new Event(lastListed.getTimestamp(), "__/session/end", new HashMap());
            toAdd.add(endEvent);
        }
        session.setEvents(toAdd);
        // Clearing the caller's list is what lets splitIntoSessions reuse eventsTmp for the next
        // session.
        events.clear();
        return session;
    }

    public BatchPayload buildRequest(List<Session2> sessions)
    {
        BatchPayload payload = new BatchPayload();

        // The idid and the app handle both come from AppSession.
        payload.setUniqueId(this.idid);
        payload.setAppHandle(this.appHandle);
        payload.setPlatform(this.platform);
        payload.setBuildNumber(this.buildNumber);
        payload.setSessions(sessions);

        Logger.info(payload.toJson().toString());
        return payload;
    }
}
