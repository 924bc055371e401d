/*
 * Wraps a native DyncardLinkQueryItem record, held only as a raw address in a long, and exposes
 * its scene id, two message ids and url. Each accessor forwards that address and this object to a
 * matching sessionJNI native call. The ownership flag decides whether delete, whether called
 * directly or from finalize, frees the native record.
 */
package com.baidu.hi.elveren;

public class DyncardLinkQueryItem {
    /**
     * Native address of the wrapped record; it is zero after delete has run, or when the wrapper
     * was built around address 0.
     */
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    public DyncardLinkQueryItem(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    public static long getCPtr(DyncardLinkQueryItem obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @SuppressWarnings("deprecation")
    public void finalize() {
        delete();
    }

    public synchronized void delete() {
        // Zeroing the address after the first pass makes any later delete, including the one
        // finalize triggers, do nothing, so this wrapper releases the record at most once.
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_DyncardLinkQueryItem(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    public void setSceneId(String value) {
        sessionJNI.DyncardLinkQueryItem_sceneId_set(swigCPtr, this, value);
    }

    public String getSceneId() {
        return sessionJNI.DyncardLinkQueryItem_sceneId_get(swigCPtr, this);
    }

    public void setSBasemsgid(long value) {
        sessionJNI.DyncardLinkQueryItem_sBasemsgid_set(swigCPtr, this, value);
    }

    public long getSBasemsgid() {
        return sessionJNI.DyncardLinkQueryItem_sBasemsgid_get(swigCPtr, this);
    }

    public void setSMsgid2(long value) {
        sessionJNI.DyncardLinkQueryItem_sMsgid2_set(swigCPtr, this, value);
    }

    public long getSMsgid2() {
        return sessionJNI.DyncardLinkQueryItem_sMsgid2_get(swigCPtr, this);
    }

    public void setUrl(String value) {
        sessionJNI.DyncardLinkQueryItem_url_set(swigCPtr, this, value);
    }

    public String getUrl() {
        return sessionJNI.DyncardLinkQueryItem_url_get(swigCPtr, this);
    }

    public DyncardLinkQueryItem() {
        // Allocates a fresh native record and takes ownership of it, so delete will free it.
        this(sessionJNI.new_DyncardLinkQueryItem(), true);
    }
}
