/*
 * Holds a native personal-content record from a batch response (card id, content and two message
 * ids) and reads or writes each field straight through sessionJNI using the stored native address.
 * Ownership follows the constructor used: the no-argument form allocates and owns a fresh native
 * object, while the two-argument form adopts an address with a caller-given ownership flag.
 * Calling delete() releases owned memory explicitly; otherwise finalize() does so when the wrapper
 * is collected.
 */
package com.baidu.hi.elveren;

public class DyncardBatchRespPersonalContent {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public DyncardBatchRespPersonalContent(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(DyncardBatchRespPersonalContent obj) {
    // A null wrapper maps to address 0, so getCPtr(null) returns 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_DyncardBatchRespPersonalContent(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  public String getCardId() {
    return sessionJNI.DyncardBatchRespPersonalContent_cardId_get(swigCPtr, this);
  }

  public String getContent() {
    return sessionJNI.DyncardBatchRespPersonalContent_content_get(swigCPtr, this);
  }

  public long getSBasemsgid() {
    return sessionJNI.DyncardBatchRespPersonalContent_sBasemsgid_get(swigCPtr, this);
  }

  public long getSMsgid2() {
    return sessionJNI.DyncardBatchRespPersonalContent_sMsgid2_get(swigCPtr, this);
  }

  public void setCardId(String cardId) {
    sessionJNI.DyncardBatchRespPersonalContent_cardId_set(swigCPtr, this, cardId);
  }

  public void setContent(String content) {
    sessionJNI.DyncardBatchRespPersonalContent_content_set(swigCPtr, this, content);
  }

  public void setSBasemsgid(long sBasemsgid) {
    sessionJNI.DyncardBatchRespPersonalContent_sBasemsgid_set(swigCPtr, this, sBasemsgid);
  }

  public void setSMsgid2(long sMsgid2) {
    sessionJNI.DyncardBatchRespPersonalContent_sMsgid2_set(swigCPtr, this, sMsgid2);
  }

  public DyncardBatchRespPersonalContent() {
    this(sessionJNI.new_DyncardBatchRespPersonalContent(), true);
  }

}
