/*
 * Reply to sending an interactivity message, built on ChannelParam, carrying content text, a
 * success flag and toast text. Every accessor forwards the derived address to sessionJNI, so
 * values live only in the native record. delete frees that record when this wrapper owns it, then
 * calls the base class delete.
 */
package com.baidu.hi.elveren;

public class DyncardSendInteractivityMsgReply extends ChannelParam {
    private transient long swigCPtr;

    public DyncardSendInteractivityMsgReply(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.DyncardSendInteractivityMsgReply_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    /**
     * Null maps to address 0, which lets native calls take an absent reply.
     */
    public static long getCPtr(DyncardSendInteractivityMsgReply obj) {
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
                sessionJNI.delete_DyncardSendInteractivityMsgReply(swigCPtr);
            }
            swigCPtr = 0;
        }
        super.delete();
    }

    public void setContent(String value) {
        sessionJNI.DyncardSendInteractivityMsgReply_content_set(swigCPtr, this, value);
    }

    public String getContent() {
        return sessionJNI.DyncardSendInteractivityMsgReply_content_get(swigCPtr, this);
    }

    public void setSuccess(boolean value) {
        // The Java boolean is passed straight to the native setter.
        sessionJNI.DyncardSendInteractivityMsgReply_success_set(swigCPtr, this, value);
    }

    public boolean getSuccess() {
        return sessionJNI.DyncardSendInteractivityMsgReply_success_get(swigCPtr, this);
    }

    public void setToast(String value) {
        sessionJNI.DyncardSendInteractivityMsgReply_toast_set(swigCPtr, this, value);
    }

    public String getToast() {
        return sessionJNI.DyncardSendInteractivityMsgReply_toast_get(swigCPtr, this);
    }

    public DyncardSendInteractivityMsgReply() {
        // Creates a new native reply and marks this wrapper as its owner.
        this(sessionJNI.new_DyncardSendInteractivityMsgReply(), true);
    }
}
