/*
 * Built by ListenerHub.onVideoPlaybackFinished for each registered listener and queued with
 * postToMain; the event's breakpoint field is read only when the task runs.
 */
package com.quaderia.sdk.internal;

import com.quaderia.sdk.XplodeListener;
import com.quaderia.sdk.internal.events.VideoFinishedEvent;

/**
 * Passes the VideoFinishedEvent's breakpoint to one listener when video playback ends.
 */
class VideoFinishedTask implements Runnable {

    final ListenerHub hub;
    final XplodeListener listener;
    final VideoFinishedEvent e;

    VideoFinishedTask(ListenerHub hub, XplodeListener listener, VideoFinishedEvent e) {
        this.hub = hub;
        this.listener = listener;
        this.e = e;
    }

    @Override
    public void run() {
        listener.onVideoPlaybackFinished(e.breakpoint);
    }

}
