package com.quaderia.sdk.internal.events;

/**
 * Exposes a note string through getNote; the field starts as null.
 */
public class NoteEvent {

    private String note = null;

    public NoteEvent(String note) { this.note = note; }

    public String getNote() { return this.note; }

}
