package com.quaderia.sdk.internal.events;

/**
 * Carries the name of the breakpoint whose promotion opened.
 */
public class PromotionOpenedEvent {

    public final String breakpoint;

    public PromotionOpenedEvent(String breakpoint) {
        this.breakpoint = breakpoint;
    }
}
