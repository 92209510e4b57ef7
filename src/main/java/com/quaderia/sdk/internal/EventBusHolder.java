package com.quaderia.sdk.internal;

import com.quaderia.sdk.dependencies.c.a.b_2;
import com.quaderia.sdk.dependencies.c.a.m;

/**
 * One bus per process, shared by ListenerHub and XplodeSdk, which both hand themselves to it.
 */
public class EventBusHolder {

    static b_2 bus = new b_2(m.a, "Xplode bus");

    public static b_2 getBus() {
        return bus;
    }

}
