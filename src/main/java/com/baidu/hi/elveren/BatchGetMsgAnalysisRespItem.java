/*
 * Holds a native record with a content string and two long ids. Each field is read and written
 * through sessionJNI accessors on swigCPtr on every call, with nothing kept in Java. The wrapper
 * releases the native record in delete only when it owns it.
 */
package com.baidu.hi.elveren;

public class BatchGetMsgAnalysisRespItem {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public BatchGetMsgAnalysisRespItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(BatchGetMsgAnalysisRespItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_BatchGetMsgAnalysisRespItem(swigCPtr);
      }
      // Zeroed even when this wrapper does not own the record, so later delete calls do nothing.
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  public String getContent() {
    return sessionJNI.BatchGetMsgAnalysisRespItem_content_get(swigCPtr, this);
  }

  public long getSBasemsgid() {
    return sessionJNI.BatchGetMsgAnalysisRespItem_sBasemsgid_get(swigCPtr, this);
  }

  public long getSMsgid2() {
    return sessionJNI.BatchGetMsgAnalysisRespItem_sMsgid2_get(swigCPtr, this);
  }

  public void setContent(String value) {
    sessionJNI.BatchGetMsgAnalysisRespItem_content_set(swigCPtr, this, value);
  }

  public void setSBasemsgid(long value) {
    sessionJNI.BatchGetMsgAnalysisRespItem_sBasemsgid_set(swigCPtr, this, value);
  }

  public void setSMsgid2(long value) {
    sessionJNI.BatchGetMsgAnalysisRespItem_sMsgid2_set(swigCPtr, this, value);
  }

  public BatchGetMsgAnalysisRespItem() {
    // A freshly created native record, owned by this wrapper.
    this(sessionJNI.new_BatchGetMsgAnalysisRespItem(), true);
  }

}
