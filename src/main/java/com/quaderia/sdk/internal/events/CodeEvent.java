/*
 * Immutable event carrying one code string, stored exactly as passed, null included.
 */
package com.quaderia.sdk.internal.events;

public class CodeEvent {

    public final String code;

    public CodeEvent(String code) {
        this.code = code;
    }
}
