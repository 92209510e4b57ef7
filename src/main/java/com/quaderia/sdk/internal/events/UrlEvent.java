package com.quaderia.sdk.internal.events;

/**
 * Carries a URL string, stored as given with no format check.
 */
public class UrlEvent {

    public final String url;

    public UrlEvent(String url) {
        this.url = url;
    }
}
