package com.quaderia.sdk.internal;

import com.quaderia.sdk.XplodeListener;
import com.quaderia.sdk.internal.events.ErrorEvent;

/**
 * Passes the ErrorEvent's error to one listener when video playback ends.
 */
class VideoFinishedTask implements Runnable {

    final ListenerHub hub;
    final XplodeListener listener;
    final ErrorEvent e;

    VideoFinishedTask(ListenerHub hub, XplodeListener listener, ErrorEvent e) {
        this.hub = hub;
        this.listener = listener;
        this.e = e;
    }

    @Override
    public void run() {
        listener.onVideoPlaybackFinished(e.error);
    }

}
