/*
 * Empty marker class whose instances carry no fields or data.
 */
package com.quaderia.sdk.internal.events;

public class EventMarker {
}
