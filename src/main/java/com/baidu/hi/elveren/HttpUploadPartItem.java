/*
 * Wraps a native upload-part record through JNI. The object holds only a native address in
 * swigCPtr, and every getter or setter forwards that address and itself to a sessionJNI call, so
 * all field values live on the native side. The no-argument constructor allocates a record and
 * owns it, while the (cPtr, cMemoryOwn) constructor adopts an existing address. delete() frees an
 * owned record at most once, and finalize() calls it as a fallback; after delete() the address is
 * 0, and later accessor calls pass 0 to the native layer.
 */
package com.baidu.hi.elveren;

/**
 * 分片上传信息项目
 */
public class HttpUploadPartItem {
    /**
     * Native address of the wrapped record; 0 means there is no record, either because none was
     * set or because delete() already released it.
     */
    private transient long swigCPtr;
    /**
     * True when delete() must free the native record; it is cleared before freeing, so the record
     * is freed at most once.
     */
    protected transient boolean swigCMemOwn;

    /**
     * Adopts an existing native address without allocating; pass cMemoryOwn as true only if this
     * object should free that address.
     */
    public HttpUploadPartItem(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    /**
     * Returns the raw address for native calls, mapping a null wrapper to 0 so that setters can
     * accept null.
     */
    public static long getCPtr(HttpUploadPartItem obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    /**
     * Garbage-collection fallback that releases an owned record if delete() was never called;
     * relying on it delays the free until the collector runs.
     */
    @SuppressWarnings("deprecation")
    public void finalize() {
        delete();
    }

    /**
     * Synchronized so that two threads, or a thread and the finalizer, cannot both see the
     * ownership flag set and free the same record twice.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                // Cleared before the native free, so that if that call throws, a later delete() or
                // finalize() does not try to free the record again.
                swigCMemOwn = false;

                sessionJNI.delete_HttpUploadPartItem(swigCPtr);
            }

            // Reset even for non-owning wrappers, so any later delete() does nothing.
            swigCPtr = 0;
        }
    }

    public long getBegin() {
        return sessionJNI.HttpUploadPartItem_begin_get(swigCPtr, this);
    }

    public String getContentMd5() {
        return sessionJNI.HttpUploadPartItem_contentMd5_get(swigCPtr, this);
    }

    public long getEnd() {
        return sessionJNI.HttpUploadPartItem_end_get(swigCPtr, this);
    }

    public String getEtag() {
        return sessionJNI.HttpUploadPartItem_etag_get(swigCPtr, this);
    }

    public ArrayOfHttpFormField getFormExtraFields() {
        // A 0 address from the native side becomes null; otherwise the returned array wrapper is
        // built with ownership false.
        long cPtr = sessionJNI.HttpUploadPartItem_formExtraFields_get(swigCPtr, this);
        return (cPtr == 0) ? null : new ArrayOfHttpFormField(cPtr, false);
    }

    public String getFormFileFieldName() {
        return sessionJNI.HttpUploadPartItem_formFileFieldName_get(swigCPtr, this);
    }

    public ArrayOfString getHeaders() {
        // Same pattern as getFormExtraFields(): 0 yields null, and the ArrayOfString wrapper is
        // created without ownership.
        long cPtr = sessionJNI.HttpUploadPartItem_headers_get(swigCPtr, this);
        return (cPtr == 0) ? null : new ArrayOfString(cPtr, false);
    }

    public int getMethod() {
        return sessionJNI.HttpUploadPartItem_method_get(swigCPtr, this);
    }

    public String getPartId() {
        return sessionJNI.HttpUploadPartItem_partId_get(swigCPtr, this);
    }

    public int getPartNumber() {
        return sessionJNI.HttpUploadPartItem_partNumber_get(swigCPtr, this);
    }

    public int getUploadMode() {
        return sessionJNI.HttpUploadPartItem_uploadMode_get(swigCPtr, this);
    }

    public String getUrl() {
        return sessionJNI.HttpUploadPartItem_url_get(swigCPtr, this);
    }

    public void setBegin(long value) {
        sessionJNI.HttpUploadPartItem_begin_set(swigCPtr, this, value);
    }

    public void setContentMd5(String value) {
        sessionJNI.HttpUploadPartItem_contentMd5_set(swigCPtr, this, value);
    }

    public void setEnd(long value) {
        sessionJNI.HttpUploadPartItem_end_set(swigCPtr, this, value);
    }

    public void setEtag(String value) {
        sessionJNI.HttpUploadPartItem_etag_set(swigCPtr, this, value);
    }

    public void setFormExtraFields(ArrayOfHttpFormField value) {
        // Passes both the native address (0 for null, via getCPtr) and the Java object itself to
        // the native setter.
        sessionJNI.HttpUploadPartItem_formExtraFields_set(swigCPtr, this, ArrayOfHttpFormField.getCPtr(value), value);
    }

    public void setFormFileFieldName(String value) {
        sessionJNI.HttpUploadPartItem_formFileFieldName_set(swigCPtr, this, value);
    }

    public void setHeaders(ArrayOfString value) {
        sessionJNI.HttpUploadPartItem_headers_set(swigCPtr, this, ArrayOfString.getCPtr(value), value);
    }

    public void setMethod(int value) {
        sessionJNI.HttpUploadPartItem_method_set(swigCPtr, this, value);
    }

    public void setPartId(String value) {
        sessionJNI.HttpUploadPartItem_partId_set(swigCPtr, this, value);
    }

    public void setPartNumber(int value) {
        sessionJNI.HttpUploadPartItem_partNumber_set(swigCPtr, this, value);
    }

    public void setUploadMode(int value) {
        sessionJNI.HttpUploadPartItem_uploadMode_set(swigCPtr, this, value);
    }

    public void setUrl(String value) {
        sessionJNI.HttpUploadPartItem_url_set(swigCPtr, this, value);
    }

    /**
     * Allocates a fresh native record and takes ownership of it, so delete() or finalize() will
     * free it.
     */
    public HttpUploadPartItem() {
        this(sessionJNI.new_HttpUploadPartItem(), true);
    }

}
