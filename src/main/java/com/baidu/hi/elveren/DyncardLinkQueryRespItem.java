/*
 * Wraps a native DyncardLinkQueryRespItem record, the per-link answer that pairs a card id and
 * content with the scene id, url and two message ids. Every getter and setter passes the stored
 * address to a sessionJNI native call; no field is cached on the Java side, so reads always
 * reflect the native record. Lifetime follows the ownership flag given at construction: delete,
 * also run from finalize, frees the record only when this wrapper owns it.
 */
package com.baidu.hi.elveren;

public class DyncardLinkQueryRespItem {
    /**
     * Raw native address of the response item; zero means released or never set.
     */
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    public DyncardLinkQueryRespItem(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    /**
     * Lets native calls accept a null wrapper by mapping null to address 0.
     */
    public static long getCPtr(DyncardLinkQueryRespItem obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @SuppressWarnings("deprecation")
    public void finalize() {
        delete();
    }

    public synchronized void delete() {
        if (swigCPtr != 0) {
            // Only an owning wrapper frees the record; one built with cMemoryOwn false just
            // forgets its address. The flag is cleared first, so a second call cannot free it
            // again.
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_DyncardLinkQueryRespItem(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    public void setCardId(String value) {
        sessionJNI.DyncardLinkQueryRespItem_cardId_set(swigCPtr, this, value);
    }

    public String getCardId() {
        return sessionJNI.DyncardLinkQueryRespItem_cardId_get(swigCPtr, this);
    }

    public void setContent(String value) {
        sessionJNI.DyncardLinkQueryRespItem_content_set(swigCPtr, this, value);
    }

    public String getContent() {
        return sessionJNI.DyncardLinkQueryRespItem_content_get(swigCPtr, this);
    }

    public void setSBasemsgid(long value) {
        sessionJNI.DyncardLinkQueryRespItem_sBasemsgid_set(swigCPtr, this, value);
    }

    public long getSBasemsgid() {
        return sessionJNI.DyncardLinkQueryRespItem_sBasemsgid_get(swigCPtr, this);
    }

    public void setSMsgid2(long value) {
        sessionJNI.DyncardLinkQueryRespItem_sMsgid2_set(swigCPtr, this, value);
    }

    public long getSMsgid2() {
        return sessionJNI.DyncardLinkQueryRespItem_sMsgid2_get(swigCPtr, this);
    }

    public void setSceneId(String value) {
        sessionJNI.DyncardLinkQueryRespItem_sceneId_set(swigCPtr, this, value);
    }

    public String getSceneId() {
        return sessionJNI.DyncardLinkQueryRespItem_sceneId_get(swigCPtr, this);
    }

    public void setUrl(String value) {
        sessionJNI.DyncardLinkQueryRespItem_url_set(swigCPtr, this, value);
    }

    public String getUrl() {
        return sessionJNI.DyncardLinkQueryRespItem_url_get(swigCPtr, this);
    }

    public DyncardLinkQueryRespItem() {
        // Creates a new native record and marks this wrapper as its owner.
        this(sessionJNI.new_DyncardLinkQueryRespItem(), true);
    }
}
