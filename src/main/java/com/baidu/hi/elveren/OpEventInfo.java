package com.baidu.hi.elveren;

/**
 * Wrapper for a native operation event: its type and the unread summary it carries.
 */
public class OpEventInfo {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public OpEventInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(OpEventInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_OpEventInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public OpEventInfo() {
    this(sessionJNI.new_OpEventInfo(), true);
  }

  public void setEventType(int value) {
    sessionJNI.OpEventInfo_eventType_set(swigCPtr, this, value);
  }

  public int getEventType() {
    return sessionJNI.OpEventInfo_eventType_get(swigCPtr, this);
  }

  public void setUnreadSummary(UnreadSummaryInfo value) {
    sessionJNI.OpEventInfo_unreadSummary_set(swigCPtr, this, UnreadSummaryInfo.getCPtr(value), value);
  }

  public UnreadSummaryInfo getUnreadSummary() {
    long cPtr = sessionJNI.OpEventInfo_unreadSummary_get(swigCPtr, this);
    return (cPtr == 0) ? null : new UnreadSummaryInfo(cPtr, false);
  }

}
