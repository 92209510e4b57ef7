/*
 * Callback pair for a start and a stop notification.
 */
package com.quaderia.sdk.internal.views;

public interface LifecycleListener {
    void start();
    void stop();
}
