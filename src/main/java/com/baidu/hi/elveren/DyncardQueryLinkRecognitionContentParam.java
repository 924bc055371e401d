/*
 * Request parameter for a link recognition content query, built on ChannelParam: a native record
 * holding a chat id, a chat type and an array of link query items. The scalar accessors forward
 * straight to sessionJNI, while the array field is passed in and out as a native address wrapped
 * by ArrayOfDyncardLinkQueryItem. The derived record is freed first when owned, and then the base
 * delete runs.
 */
package com.baidu.hi.elveren;

public class DyncardQueryLinkRecognitionContentParam extends ChannelParam {
    private transient long swigCPtr;

    public DyncardQueryLinkRecognitionContentParam(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.DyncardQueryLinkRecognitionContentParam_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    public static long getCPtr(DyncardQueryLinkRecognitionContentParam obj) {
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
                sessionJNI.delete_DyncardQueryLinkRecognitionContentParam(swigCPtr);
            }
            swigCPtr = 0;
        }
        super.delete();
    }

    public void setQueryItems(ArrayOfDyncardLinkQueryItem value) {
        // Passes both the array's address, which is 0 for null, and the Java object itself to the
        // native setter.
        sessionJNI.DyncardQueryLinkRecognitionContentParam_queryItems_set(swigCPtr, this, ArrayOfDyncardLinkQueryItem.getCPtr(value), value);
    }

    public ArrayOfDyncardLinkQueryItem getQueryItems() {
        // A zero address comes back as null. Otherwise the new wrapper is created with ownership
        // false, so it is not marked as owner of that array.
        long cPtr = sessionJNI.DyncardQueryLinkRecognitionContentParam_queryItems_get(swigCPtr, this);
        return (cPtr == 0) ? null : new ArrayOfDyncardLinkQueryItem(cPtr, false);
    }

    public void setChatId(long value) {
        sessionJNI.DyncardQueryLinkRecognitionContentParam_chatId_set(swigCPtr, this, value);
    }

    public long getChatId() {
        return sessionJNI.DyncardQueryLinkRecognitionContentParam_chatId_get(swigCPtr, this);
    }

    public void setChatType(int value) {
        sessionJNI.DyncardQueryLinkRecognitionContentParam_chatType_set(swigCPtr, this, value);
    }

    public int getChatType() {
        return sessionJNI.DyncardQueryLinkRecognitionContentParam_chatType_get(swigCPtr, this);
    }

    public DyncardQueryLinkRecognitionContentParam() {
        // Allocates a new native request and takes ownership of it.
        this(sessionJNI.new_DyncardQueryLinkRecognitionContentParam(), true);
    }
}
