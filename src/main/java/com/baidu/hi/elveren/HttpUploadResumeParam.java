/*
 * Wraps a native resume parameter that extends ChannelParam. The constructor hands an upcast
 * address and the ownership flag to the superclass and keeps its own address for the info
 * accessors. delete() frees the record through its own native call when owned, clears the
 * inherited flag, and then calls super.delete().
 */
package com.baidu.hi.elveren;

public class HttpUploadResumeParam extends ChannelParam {
    private transient long swigCPtr;

    public HttpUploadResumeParam(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.HttpUploadResumeParam_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
    }

    public static long getCPtr(HttpUploadResumeParam obj) {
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

                sessionJNI.delete_HttpUploadResumeParam(swigCPtr);
            }

            swigCPtr = 0;
        }

        super.delete();
    }

    public HttpMultipartUploadInfo getInfo() {
        // Returns null when the native field address is 0; otherwise it returns a non-owning
        // HttpMultipartUploadInfo wrapper.
        long cPtr = sessionJNI.HttpUploadResumeParam_info_get(swigCPtr, this);
        return (cPtr == 0) ? null : new HttpMultipartUploadInfo(cPtr, false);
    }

    public void setInfo(HttpMultipartUploadInfo value) {
        // A null value is sent as address 0 through HttpMultipartUploadInfo.getCPtr.
        sessionJNI.HttpUploadResumeParam_info_set(swigCPtr, this, HttpMultipartUploadInfo.getCPtr(value), value);
    }

    public HttpUploadResumeParam() {
        this(sessionJNI.new_HttpUploadResumeParam(), true);
    }

}
