/*
 * Immutable record of one failed media download: the breakpoint and URL it belonged to, which
 * attempt this was, and whether it may be retried. The context is held weakly, so it may already
 * be cleared by the time the event is handled.
 */
package com.quaderia.sdk.internal.events;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * A media download that failed; retryable ones are tried again after a delay.
 */
public class MediaErrorEvent {

    private final WeakReference<Context> contextRef;
    private final int attempt;
    private final String breakpointName;
    private final String url;
    private final boolean retryable;

    public MediaErrorEvent(WeakReference<Context> contextRef, int attempt, String breakpointName, String url, boolean retryable) {
        this.contextRef = contextRef;
        this.attempt = attempt;
        this.breakpointName = breakpointName;
        this.url = url;
        this.retryable = retryable;
    }

    public WeakReference<Context> getContextReference() { return contextRef; }

    public int getAttempt() { return attempt; }

    public String getBreakpointName() { return breakpointName; }

    public String getUrl() { return url; }

    public boolean isRetryable() { return retryable; }
}
