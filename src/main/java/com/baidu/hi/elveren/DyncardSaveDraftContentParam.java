/*
 * Parameter for saving a dynamic card draft, built on ChannelParam. It has the same card id and
 * draft content fields as DyncardSaveDraftContentAsyncParam but is a separate native type with its
 * own sessionJNI entry points, so the two are not interchangeable. Lifetime follows the shared
 * ownership flag.
 */
package com.baidu.hi.elveren;

public class DyncardSaveDraftContentParam extends ChannelParam {
    private transient long swigCPtr;

    public DyncardSaveDraftContentParam(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.DyncardSaveDraftContentParam_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    public static long getCPtr(DyncardSaveDraftContentParam obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @SuppressWarnings("deprecation")
    public void finalize() {
        delete();
    }

    public synchronized void delete() {
        // Does nothing to the derived record once the address is zero, but the base delete below
        // is still reached.
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_DyncardSaveDraftContentParam(swigCPtr);
            }
            swigCPtr = 0;
        }
        super.delete();
    }

    public void setCardId(String value) {
        sessionJNI.DyncardSaveDraftContentParam_cardId_set(swigCPtr, this, value);
    }

    public String getCardId() {
        return sessionJNI.DyncardSaveDraftContentParam_cardId_get(swigCPtr, this);
    }

    public void setDraftContent(String value) {
        sessionJNI.DyncardSaveDraftContentParam_draftContent_set(swigCPtr, this, value);
    }

    public String getDraftContent() {
        return sessionJNI.DyncardSaveDraftContentParam_draftContent_get(swigCPtr, this);
    }

    public DyncardSaveDraftContentParam() {
        // Allocates a new native parameter owned by this wrapper.
        this(sessionJNI.new_DyncardSaveDraftContentParam(), true);
    }
}
