/*
 * Wraps one native message record with sender fields (from, fromName, fromType, realName), msgId,
 * timestamp and msgBody. MergedmsgGetMsgInfoResp holds these records in an
 * ArrayOfMergedmsgMsgContent. Each accessor passes the stored address and this object to
 * sessionJNI, and the wrapper frees the record only when it owns it.
 */
package com.baidu.hi.elveren;

public class MergedmsgMsgContent {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public MergedmsgMsgContent(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Yields 0 for null, so callers can pass a missing record as a zero address.
   */
  public static long getCPtr(MergedmsgMsgContent obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Frees only if owned; the flag is cleared first and the address zeroed after, so repeat calls
   * do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MergedmsgMsgContent(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Runs delete at garbage collection, which covers owned records that were never deleted by hand.
   */
  public void finalize() {
    delete();
  }

  public long getFrom() {
    return sessionJNI.MergedmsgMsgContent_from_get(swigCPtr, this);
  }

  public String getFromName() {
    return sessionJNI.MergedmsgMsgContent_fromName_get(swigCPtr, this);
  }

  public int getFromType() {
    return sessionJNI.MergedmsgMsgContent_fromType_get(swigCPtr, this);
  }

  public String getMsgBody() {
    return sessionJNI.MergedmsgMsgContent_msgBody_get(swigCPtr, this);
  }

  public long getMsgId() {
    return sessionJNI.MergedmsgMsgContent_msgId_get(swigCPtr, this);
  }

  public String getRealName() {
    return sessionJNI.MergedmsgMsgContent_realName_get(swigCPtr, this);
  }

  public long getTimestamp() {
    return sessionJNI.MergedmsgMsgContent_timestamp_get(swigCPtr, this);
  }

  public void setFrom(long value) {
    sessionJNI.MergedmsgMsgContent_from_set(swigCPtr, this, value);
  }

  public void setFromName(String value) {
    sessionJNI.MergedmsgMsgContent_fromName_set(swigCPtr, this, value);
  }

  public void setFromType(int value) {
    sessionJNI.MergedmsgMsgContent_fromType_set(swigCPtr, this, value);
  }

  public void setMsgBody(String value) {
    sessionJNI.MergedmsgMsgContent_msgBody_set(swigCPtr, this, value);
  }

  public void setMsgId(long value) {
    sessionJNI.MergedmsgMsgContent_msgId_set(swigCPtr, this, value);
  }

  public void setRealName(String value) {
    sessionJNI.MergedmsgMsgContent_realName_set(swigCPtr, this, value);
  }

  public void setTimestamp(long value) {
    sessionJNI.MergedmsgMsgContent_timestamp_set(swigCPtr, this, value);
  }

  public MergedmsgMsgContent() {
    // True marks the new record as owned by this wrapper.
    this(sessionJNI.new_MergedmsgMsgContent(), true);
  }

}
