/*
 * Reply to a link recognition content query, built on ChannelParam, whose only own field is an
 * array of response items reached through ArrayOfDyncardLinkQueryRespItem. Lifetime handling
 * matches the other ChannelParam wrappers: the derived record is freed when owned, then the base
 * delete runs.
 */
package com.baidu.hi.elveren;

public class DyncardQueryLinkRecognitionContentReply extends ChannelParam {
    private transient long swigCPtr;

    public DyncardQueryLinkRecognitionContentReply(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.DyncardQueryLinkRecognitionContentReply_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    public static long getCPtr(DyncardQueryLinkRecognitionContentReply obj) {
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
                sessionJNI.delete_DyncardQueryLinkRecognitionContentReply(swigCPtr);
            }
            swigCPtr = 0;
        }
        super.delete();
    }

    public void setRespItems(ArrayOfDyncardLinkQueryRespItem value) {
        // A null value is sent as address 0, along with the Java object.
        sessionJNI.DyncardQueryLinkRecognitionContentReply_respItems_set(swigCPtr, this, ArrayOfDyncardLinkQueryRespItem.getCPtr(value), value);
    }

    public ArrayOfDyncardLinkQueryRespItem getRespItems() {
        // Returns null for a zero address, otherwise a wrapper not flagged as owner of the array.
        long cPtr = sessionJNI.DyncardQueryLinkRecognitionContentReply_respItems_get(swigCPtr, this);
        return (cPtr == 0) ? null : new ArrayOfDyncardLinkQueryRespItem(cPtr, false);
    }

    public DyncardQueryLinkRecognitionContentReply() {
        this(sessionJNI.new_DyncardQueryLinkRecognitionContentReply(), true);
    }
}
