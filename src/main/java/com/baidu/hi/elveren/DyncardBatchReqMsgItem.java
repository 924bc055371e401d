/*
 * Holds one native message entry for a batch request, with numeric sBasemsgid and sMsgid2 and a
 * cardId string, behind a long handle. Accessors forward the handle and this object to sessionJNI,
 * and delete frees the record only when this wrapper owns it.
 */
package com.baidu.hi.elveren;

public class DyncardBatchReqMsgItem {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public DyncardBatchReqMsgItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(DyncardBatchReqMsgItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * Ownership is cleared before the native free and the handle zeroed afterwards, so later calls
   * do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_DyncardBatchReqMsgItem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setSBasemsgid(long value) {
    sessionJNI.DyncardBatchReqMsgItem_sBasemsgid_set(swigCPtr, this, value);
  }

  public long getSBasemsgid() {
    return sessionJNI.DyncardBatchReqMsgItem_sBasemsgid_get(swigCPtr, this);
  }

  public void setSMsgid2(long value) {
    sessionJNI.DyncardBatchReqMsgItem_sMsgid2_set(swigCPtr, this, value);
  }

  public long getSMsgid2() {
    return sessionJNI.DyncardBatchReqMsgItem_sMsgid2_get(swigCPtr, this);
  }

  public void setCardId(String value) {
    sessionJNI.DyncardBatchReqMsgItem_cardId_set(swigCPtr, this, value);
  }

  public String getCardId() {
    return sessionJNI.DyncardBatchReqMsgItem_cardId_get(swigCPtr, this);
  }

  public DyncardBatchReqMsgItem() {
    // Allocates a new native message entry that this wrapper owns and frees on delete or finalize.
    this(sessionJNI.new_DyncardBatchReqMsgItem(), true);
  }

}
