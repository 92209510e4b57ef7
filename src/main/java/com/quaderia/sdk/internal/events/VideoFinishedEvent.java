package com.quaderia.sdk.internal.events;

/**
 * Carries the breakpoint whose video playback finished; null is accepted unchecked.
 */
public class VideoFinishedEvent {

    public final String breakpoint;

    public VideoFinishedEvent(String breakpoint) {
        this.breakpoint = breakpoint;
    }
}
