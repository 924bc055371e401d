package com.baidu.hi.elveren;

/**
 * Native body of a batch content request holding two arrays, msgs and dynamicContents, plus
 * startTime and endTime, behind a long handle. Not a ChannelParam subclass, so delete frees only
 * its own record. DyncardBatchGetContentParam returns it as a non-owning wrapper, so such
 * instances never free memory on delete.
 */
public class DyncardBatchGetContentReq {
  /**
   * Native address of the request body; zero after delete or when wrapped from a zero handle.
   */
  private transient long swigCPtr;
  /**
   * Decides whether delete frees the record; false for wrappers returned by a parent's getter.
   */
  protected transient boolean swigCMemOwn;

  public DyncardBatchGetContentReq(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(DyncardBatchGetContentReq obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * Clears ownership before the free and zeroes the handle after, so only the first call can
   * release memory.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_DyncardBatchGetContentReq(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setMsgs(ArrayOfDyncardBatchReqMsgItem value) {
    // Null arrays become handle 0 through ArrayOfDyncardBatchReqMsgItem.getCPtr before reaching
    // sessionJNI.
    sessionJNI.DyncardBatchGetContentReq_msgs_set(swigCPtr, this, ArrayOfDyncardBatchReqMsgItem.getCPtr(value), value);
  }

  public ArrayOfDyncardBatchReqMsgItem getMsgs() {
    long cPtr = sessionJNI.DyncardBatchGetContentReq_msgs_get(swigCPtr, this);
    // Null on zero, otherwise a non-owning array wrapper that lives inside this request.
    return (cPtr == 0) ? null : new ArrayOfDyncardBatchReqMsgItem(cPtr, false);
  }

  public void setDynamicContents(ArrayOfDyncardBatchReqDynamicContentItem value) {
    sessionJNI.DyncardBatchGetContentReq_dynamicContents_set(swigCPtr, this, ArrayOfDyncardBatchReqDynamicContentItem.getCPtr(value), value);
  }

  public ArrayOfDyncardBatchReqDynamicContentItem getDynamicContents() {
    long cPtr = sessionJNI.DyncardBatchGetContentReq_dynamicContents_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfDyncardBatchReqDynamicContentItem(cPtr, false);
  }

  public void setStartTime(long value) {
    // No ordering between startTime and endTime is checked here; both values go to sessionJNI
    // unchanged.
    sessionJNI.DyncardBatchGetContentReq_startTime_set(swigCPtr, this, value);
  }

  public long getStartTime() {
    return sessionJNI.DyncardBatchGetContentReq_startTime_get(swigCPtr, this);
  }

  public void setEndTime(long value) {
    sessionJNI.DyncardBatchGetContentReq_endTime_set(swigCPtr, this, value);
  }

  public long getEndTime() {
    return sessionJNI.DyncardBatchGetContentReq_endTime_get(swigCPtr, this);
  }

  public DyncardBatchGetContentReq() {
    this(sessionJNI.new_DyncardBatchGetContentReq(), true);
  }

}
