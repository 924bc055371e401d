/*
 * Parameter for sending an interactivity message from a dynamic card, built on ChannelParam. It
 * wraps one nested DyncardSendInteractivityMsgReq that is exchanged with the native record as an
 * address through sessionJNI.
 */
package com.baidu.hi.elveren;

public class DyncardSendInteractivityMsgParam extends ChannelParam {
    private transient long swigCPtr;

    public DyncardSendInteractivityMsgParam(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.DyncardSendInteractivityMsgParam_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    public static long getCPtr(DyncardSendInteractivityMsgParam obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @SuppressWarnings("deprecation")
    public void finalize() {
        delete();
    }

    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_DyncardSendInteractivityMsgParam(swigCPtr);
            }
            swigCPtr = 0;
        }
        super.delete();
    }

    public void setRequest(DyncardSendInteractivityMsgReq value) {
        // A null request is passed as address 0, together with the Java object.
        sessionJNI.DyncardSendInteractivityMsgParam_request_set(swigCPtr, this, DyncardSendInteractivityMsgReq.getCPtr(value), value);
    }

    public DyncardSendInteractivityMsgReq getRequest() {
        // Yields null for a zero address, otherwise a request wrapper created with ownership
        // false, so it is not the owner of the native request.
        long cPtr = sessionJNI.DyncardSendInteractivityMsgParam_request_get(swigCPtr, this);
        return (cPtr == 0) ? null : new DyncardSendInteractivityMsgReq(cPtr, false);
    }

    public DyncardSendInteractivityMsgParam() {
        // Allocates and owns a new native parameter.
        this(sessionJNI.new_DyncardSendInteractivityMsgParam(), true);
    }
}
