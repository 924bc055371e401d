/*
 * Wraps a native request for an AI summary that extends ChannelParam, with the inherited part and
 * this type's fields sharing one native object. Field accessors call sessionJNI with this class's
 * own swigCPtr. delete frees the object through this type first and then lets ChannelParam clear
 * its part. The message list is reached as an ArrayOfMergedmsgMsgContent view that does not own
 * its memory.
 */
package com.baidu.hi.elveren;

public class MergedmsgGetAiSummaryParam extends ChannelParam {

    private transient long swigCPtr;

    public MergedmsgGetAiSummaryParam(long cPtr, boolean cMemoryOwn) {
        // ChannelParam receives the address as converted by MergedmsgGetAiSummaryParam_SWIGUpcast,
        // while swigCPtr keeps the unconverted one for this type's fields.
        super(sessionJNI.MergedmsgGetAiSummaryParam_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    public static long getCPtr(MergedmsgGetAiSummaryParam obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @Override
    public synchronized void delete() {
        if (swigCPtr != 0) {
            // swigCMemOwn is the flag inherited from ChannelParam; clearing it before the free
            // means the base part sees ownership already given up when super.delete runs.
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_MergedmsgGetAiSummaryParam(swigCPtr);
            }
            swigCPtr = 0;
        }
        // Called even when swigCPtr is already 0, so the base class can reset its own address too.
        super.delete();
    }

    @Override
    public void finalize() {
        delete();
    }

    public long getChatId() {
        return sessionJNI.MergedmsgGetAiSummaryParam_chatId_get(swigCPtr, this);
    }

    public int getChatType() {
        return sessionJNI.MergedmsgGetAiSummaryParam_chatType_get(swigCPtr, this);
    }

    public ArrayOfMergedmsgMsgContent getMsgContents() {
        // A native address of 0 becomes null; otherwise the array is wrapped with ownership false,
        // so deleting that wrapper never frees the param's array.
        long cPtr = sessionJNI.MergedmsgGetAiSummaryParam_msgContents_get(swigCPtr, this);
        return (cPtr == 0) ? null : new ArrayOfMergedmsgMsgContent(cPtr, false);
    }

    public boolean getStream() {
        return sessionJNI.MergedmsgGetAiSummaryParam_stream_get(swigCPtr, this);
    }

    public long getUid() {
        return sessionJNI.MergedmsgGetAiSummaryParam_uid_get(swigCPtr, this);
    }

    public void setChatId(long value) {
        sessionJNI.MergedmsgGetAiSummaryParam_chatId_set(swigCPtr, this, value);
    }

    public void setChatType(int value) {
        sessionJNI.MergedmsgGetAiSummaryParam_chatType_set(swigCPtr, this, value);
    }

    public void setMsgContents(ArrayOfMergedmsgMsgContent value) {
        // Passes value's native address; a null value passes 0.
        sessionJNI.MergedmsgGetAiSummaryParam_msgContents_set(swigCPtr, this, ArrayOfMergedmsgMsgContent.getCPtr(value),
                value);
    }

    public void setStream(boolean value) {
        sessionJNI.MergedmsgGetAiSummaryParam_stream_set(swigCPtr, this, value);
    }

    public void setUid(long value) {
        sessionJNI.MergedmsgGetAiSummaryParam_uid_set(swigCPtr, this, value);
    }

    /**
     * Creates a new native param owned by this wrapper and by its ChannelParam part.
     */
    public MergedmsgGetAiSummaryParam() {
        this(sessionJNI.new_MergedmsgGetAiSummaryParam(), true);
    }

}
