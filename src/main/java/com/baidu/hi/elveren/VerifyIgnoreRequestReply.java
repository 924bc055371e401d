/*
 * Wraps a native reply holding an integer code, built on ChannelParam through an upcast pointer.
 * The code accessors go through sessionJNI with this class's raw pointer, and delete frees the
 * reply when owned before ChannelParam's delete runs.
 */
package com.baidu.hi.elveren;

public class VerifyIgnoreRequestReply extends ChannelParam {
    private transient long swigCPtr;

    public VerifyIgnoreRequestReply(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.VerifyIgnoreRequestReply_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    public static long getCPtr(VerifyIgnoreRequestReply obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public void finalize() {
        delete();
    }

    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_VerifyIgnoreRequestReply(swigCPtr);
            }
            swigCPtr = 0;
        }
        super.delete();
    }

    public void setCode(int value) {
        sessionJNI.VerifyIgnoreRequestReply_code_set(swigCPtr, this, value);
    }

    public int getCode() {
        return sessionJNI.VerifyIgnoreRequestReply_code_get(swigCPtr, this);
    }

    /**
     * Allocates a fresh native reply and marks this wrapper as its owner.
     */
    public VerifyIgnoreRequestReply() {
        this(sessionJNI.new_VerifyIgnoreRequestReply(), true);
    }

}
