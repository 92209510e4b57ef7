/*
 * Holds one shared Otto bus that accepts posts and registrations from any thread.
 */
package com.quaderia.sdk.internal;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class EventBusHolder {

    static Bus bus = new Bus(ThreadEnforcer.ANY, "Xplode bus");

    public static Bus getBus() {
        return bus;
    }

}
