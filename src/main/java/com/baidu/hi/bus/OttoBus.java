package com.baidu.hi.bus;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * 应用内唯一的 Otto 事件总线
 * Callers hop to the main thread themselves (HiApplication.ottoEventPost, OttoBusUtil), but
 * ottoEventUnregisterNow unregisters on the calling thread, so the bus accepts any thread.
 */
public final class OttoBus {
    private static final Bus BUS = new Bus(ThreadEnforcer.ANY, "hi");

    private OttoBus() {
    }

    public static Bus get() {
        return BUS;
    }
}
