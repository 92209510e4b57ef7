package com.quaderia.sdk.internal.events;

/**
 * Exposes through getBreakpoint the breakpoint whose pending show was cancelled; the field starts
 * as null.
 */
public class PresentCancelledEvent {

    private String breakpoint = null;

    public PresentCancelledEvent(String breakpoint) { this.breakpoint = breakpoint; }

    public String getBreakpoint() { return this.breakpoint; }

}
