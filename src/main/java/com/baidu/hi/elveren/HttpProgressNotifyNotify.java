/*
 * Wraps a native progress-notification record for Java: a trace id string and an HttpProgressInfo
 * block, each read and written through sessionJNI calls on the held pointer. The constructor hands
 * ChannelParam an upcast pointer while keeping the original here. delete() releases this layer
 * before the base layer.
 */
package com.baidu.hi.elveren;

public class HttpProgressNotifyNotify extends ChannelParam {
    private transient long swigCPtr;

    public HttpProgressNotifyNotify(long cPtr, boolean cMemoryOwn) {
        // The base class gets the pointer converted to its own type, while this class keeps cPtr
        // unconverted for its own native calls.
        super(sessionJNI.HttpProgressNotifyNotify_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    public static long getCPtr(HttpProgressNotifyNotify httpProgressNotifyNotify) {
        return (httpProgressNotifyNotify == null) ? 0 : httpProgressNotifyNotify.swigCPtr;
    }

    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                // Ownership is cleared before the native free, so a second delete(), including one
                // from finalize(), skips the free.
                swigCMemOwn = false;
                sessionJNI.delete_HttpProgressNotifyNotify(swigCPtr);
            }
            swigCPtr = 0;
        }
        super.delete();
    }

    @SuppressWarnings("deprecation")
    public void finalize() {
        delete();
    }

    public HttpProgressInfo getInfo() {
        // The wrapper is built with ownership false, so its delete() never frees the native info;
        // a zero pointer from native yields null.
        long nativeCPtr = sessionJNI.HttpProgressNotifyNotify_info_get(swigCPtr, this);
        return (nativeCPtr == 0) ? null : new HttpProgressInfo(nativeCPtr, false);
    }

    public String getTraceId() {
        return sessionJNI.HttpProgressNotifyNotify_traceId_get(swigCPtr, this);
    }

    public void setInfo(HttpProgressInfo value) {
        sessionJNI.HttpProgressNotifyNotify_info_set(swigCPtr, this, HttpProgressInfo.getCPtr(value), value);
    }

    public void setTraceId(String value) {
        sessionJNI.HttpProgressNotifyNotify_traceId_set(swigCPtr, this, value);
    }

    public HttpProgressNotifyNotify() {
        this(sessionJNI.new_HttpProgressNotifyNotify(), true);
    }
}
