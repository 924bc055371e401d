/*
 * Wraps a native resume reply, a ChannelParam subtype with a code and a trace id that are read and
 * written through sessionJNI using this class's own address. Ownership is shared with the
 * superclass through the inherited flag, which delete() clears before the free and before
 * super.delete() runs.
 */
package com.baidu.hi.elveren;

public class HttpUploadResumeReply extends ChannelParam {

    private transient long swigCPtr;

    public HttpUploadResumeReply(long cPtr, boolean cMemoryOwn) {
        // The superclass receives the address converted by the upcast call, while swigCPtr keeps
        // the unconverted address that this class's accessors use.
        super(sessionJNI.HttpUploadResumeReply_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
    }

    public static long getCPtr(HttpUploadResumeReply obj) {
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

                sessionJNI.delete_HttpUploadResumeReply(swigCPtr);
            }

            swigCPtr = 0;
        }

        super.delete();
    }

    public int getCode() {
        return sessionJNI.HttpUploadResumeReply_code_get(swigCPtr, this);
    }

    public String getTraceId() {
        return sessionJNI.HttpUploadResumeReply_traceId_get(swigCPtr, this);
    }

    public void setCode(int value) {
        sessionJNI.HttpUploadResumeReply_code_set(swigCPtr, this, value);
    }

    public void setTraceId(String value) {
        sessionJNI.HttpUploadResumeReply_traceId_set(swigCPtr, this, value);
    }

    /**
     * Allocates a new native reply and owns it.
     */
    public HttpUploadResumeReply() {
        this(sessionJNI.new_HttpUploadResumeReply(), true);
    }

}
