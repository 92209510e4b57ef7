/*
 * Immutable completion signal for a multi-load, identified by its request key. The context is held
 * weakly and may be gone when it is read.
 */
package com.quaderia.sdk.internal.events;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Sent once a multi-load has handed on every breakpoint it returned.
 */
public class PromotionBreakpointsLoaded {

    private final String requestKey;
    private final WeakReference<Context> contextRef;

    /**
     * Of these arguments, only the request key and the context are stored.
     */
    public PromotionBreakpointsLoaded(String requestKey, List<String> breakpoints, WeakReference<Context> contextRef) {
        this.requestKey = requestKey;
        this.contextRef = contextRef;
    }

    public String getRequestKey() { return requestKey; }

    public WeakReference<Context> getContextReference() { return contextRef; }
}
