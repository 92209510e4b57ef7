/*
 * Carries a SessionInfo given at construction and keeps it in a private field.
 */
package com.quaderia.sdk.internal.events;

import com.quaderia.sdk.internal.SessionInfo;

public class SdkInitializedEvent {

   private SessionInfo session = null;

    public SdkInitializedEvent(SessionInfo session) {
        this.session = session;
    }
}
