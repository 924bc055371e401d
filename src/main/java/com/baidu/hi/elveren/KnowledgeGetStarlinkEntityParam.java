/*
 * Wraps a native parameter that holds a single KnowledgeGetStarlinkReq, exposed as a ChannelParam
 * subtype. getRequest() returns a non-owning view of the request field or null, and setRequest()
 * passes the request's address (0 for null) together with the object.
 */
package com.baidu.hi.elveren;

public class KnowledgeGetStarlinkEntityParam extends ChannelParam {
    private transient long swigCPtr;

    public KnowledgeGetStarlinkEntityParam(long cPtr, boolean cMemoryOwn) {
        super(sessionJNI.KnowledgeGetStarlinkEntityParam_SWIGUpcast(cPtr), cMemoryOwn);
        this.swigCPtr = cPtr;
    }

    public static long getCPtr(KnowledgeGetStarlinkEntityParam obj) {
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

                sessionJNI.delete_KnowledgeGetStarlinkEntityParam(swigCPtr);
            }

            swigCPtr = 0;
        }

        super.delete();
    }

    public KnowledgeGetStarlinkReq getRequest() {
        // A 0 address yields null, so callers must check the result before reading fields.
        long cPtr = sessionJNI.KnowledgeGetStarlinkEntityParam_request_get(swigCPtr, this);
        return (cPtr == 0) ? null : new KnowledgeGetStarlinkReq(cPtr, false);
    }

    public void setRequest(KnowledgeGetStarlinkReq value) {
        sessionJNI.KnowledgeGetStarlinkEntityParam_request_set(swigCPtr, this, KnowledgeGetStarlinkReq.getCPtr(value), value);
    }

    /**
     * Allocates a new native parameter and owns it; the request field is then reached through
     * getRequest().
     */
    public KnowledgeGetStarlinkEntityParam() {
        this(sessionJNI.new_KnowledgeGetStarlinkEntityParam(), true);
    }

}
