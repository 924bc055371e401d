/*
 * Reply to the asynchronous draft save, built on ChannelParam, carrying a single int code read and
 * written through sessionJNI. Its delete frees the owned derived record and then runs the base
 * delete.
 */
package com.baidu.hi.elveren;

public class DyncardSaveDraftContentAsyncReply extends ChannelParam {
    private transient long swigCPtr;

    public DyncardSaveDraftContentAsyncReply(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.DyncardSaveDraftContentAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    public static long getCPtr(DyncardSaveDraftContentAsyncReply obj) {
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
                sessionJNI.delete_DyncardSaveDraftContentAsyncReply(swigCPtr);
            }
            swigCPtr = 0;
        }
        super.delete();
    }

    public void setCode(int value) {
        // Stores the code exactly as given, with no range check on the Java side.
        sessionJNI.DyncardSaveDraftContentAsyncReply_code_set(swigCPtr, this, value);
    }

    public int getCode() {
        return sessionJNI.DyncardSaveDraftContentAsyncReply_code_get(swigCPtr, this);
    }

    public DyncardSaveDraftContentAsyncReply() {
        // Creates a new native reply and takes ownership of it.
        this(sessionJNI.new_DyncardSaveDraftContentAsyncReply(), true);
    }
}
