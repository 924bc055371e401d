/*
 * Parameter for the asynchronous draft save of a dynamic card, built on ChannelParam, holding a
 * card id and draft content as native strings. Both accessors pass the derived address to
 * sessionJNI, and lifetime follows the ownership flag shared with the base class.
 */
package com.baidu.hi.elveren;

public class DyncardSaveDraftContentAsyncParam extends ChannelParam {
    /**
     * Derived native address used by both field accessors; set to zero by delete.
     */
    private transient long swigCPtr;

    public DyncardSaveDraftContentAsyncParam(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.DyncardSaveDraftContentAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    public static long getCPtr(DyncardSaveDraftContentAsyncParam obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @SuppressWarnings("deprecation")
    public void finalize() {
        delete();
    }

    public synchronized void delete() {
        if (swigCPtr != 0) {
            // Frees only when owned, and clears the flag first so a repeated call never frees
            // twice.
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_DyncardSaveDraftContentAsyncParam(swigCPtr);
            }
            swigCPtr = 0;
        }
        super.delete();
    }

    public void setCardId(String value) {
        sessionJNI.DyncardSaveDraftContentAsyncParam_cardId_set(swigCPtr, this, value);
    }

    public String getCardId() {
        return sessionJNI.DyncardSaveDraftContentAsyncParam_cardId_get(swigCPtr, this);
    }

    public void setDraftContent(String value) {
        sessionJNI.DyncardSaveDraftContentAsyncParam_draftContent_set(swigCPtr, this, value);
    }

    public String getDraftContent() {
        return sessionJNI.DyncardSaveDraftContentAsyncParam_draftContent_get(swigCPtr, this);
    }

    public DyncardSaveDraftContentAsyncParam() {
        // Allocates a fresh native parameter and owns it.
        this(sessionJNI.new_DyncardSaveDraftContentAsyncParam(), true);
    }
}
