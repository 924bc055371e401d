/*
 * Wraps a native record describing one operation event: an event type, several int counters
 * (unread, at-me, at-all, follow, vip) and message-id bounds held as long values. Each accessor is
 * a single sessionJNI call on the stored address, so nothing is cached on the Java side and every
 * read sees the current native value. Only delete is synchronized; reading or writing fields while
 * another thread calls delete is not guarded here. The class has no parent, so ownership rests on
 * its own swigCMemOwn flag.
 */
package com.baidu.hi.elveren;

public class OpeventOpEventInfo {
  private transient long swigCPtr;
  /**
   * Protected so that subclasses can read or clear the ownership flag.
   */
  protected transient boolean swigCMemOwn;

  public OpeventOpEventInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(OpeventOpEventInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    // swigCPtr is zeroed after the first pass, so a later delete or finalize leaves the native
    // record alone.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_OpeventOpEventInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  public void finalize() {
    delete();
  }

  public int getAtAllCount() {
    return sessionJNI.OpeventOpEventInfo_atAllCount_get(swigCPtr, this);
  }

  public int getAtMeCount() {
    return sessionJNI.OpeventOpEventInfo_atMeCount_get(swigCPtr, this);
  }

  public long getEndSBasemsgid() {
    // The start and end ids are four independent fields; no setter checks that a start is not
    // greater than its end.
    return sessionJNI.OpeventOpEventInfo_endSBasemsgid_get(swigCPtr, this);
  }

  public long getEndSMsgid2() {
    return sessionJNI.OpeventOpEventInfo_endSMsgid2_get(swigCPtr, this);
  }

  public int getEventType() {
    // The event type is a raw int; this class attaches no meaning to its values.
    return sessionJNI.OpeventOpEventInfo_eventType_get(swigCPtr, this);
  }

  public int getFollowCount() {
    return sessionJNI.OpeventOpEventInfo_followCount_get(swigCPtr, this);
  }

  public long getSBasemsgid() {
    return sessionJNI.OpeventOpEventInfo_sBasemsgid_get(swigCPtr, this);
  }

  public long getStartSBasemsgid() {
    return sessionJNI.OpeventOpEventInfo_startSBasemsgid_get(swigCPtr, this);
  }

  public long getStartSMsgid2() {
    return sessionJNI.OpeventOpEventInfo_startSMsgid2_get(swigCPtr, this);
  }

  public int getUnreadCount() {
    // Counters are plain int values and no setter here checks them for negative numbers.
    return sessionJNI.OpeventOpEventInfo_unreadCount_get(swigCPtr, this);
  }

  public int getVipCount() {
    return sessionJNI.OpeventOpEventInfo_vipCount_get(swigCPtr, this);
  }

  public void setAtAllCount(int value) {
    sessionJNI.OpeventOpEventInfo_atAllCount_set(swigCPtr, this, value);
  }

  public void setAtMeCount(int value) {
    sessionJNI.OpeventOpEventInfo_atMeCount_set(swigCPtr, this, value);
  }

  public void setEndSBasemsgid(long value) {
    sessionJNI.OpeventOpEventInfo_endSBasemsgid_set(swigCPtr, this, value);
  }

  public void setEndSMsgid2(long value) {
    sessionJNI.OpeventOpEventInfo_endSMsgid2_set(swigCPtr, this, value);
  }

  public void setEventType(int value) {
    sessionJNI.OpeventOpEventInfo_eventType_set(swigCPtr, this, value);
  }

  public void setFollowCount(int value) {
    sessionJNI.OpeventOpEventInfo_followCount_set(swigCPtr, this, value);
  }

  public void setSBasemsgid(long value) {
    sessionJNI.OpeventOpEventInfo_sBasemsgid_set(swigCPtr, this, value);
  }

  public void setStartSBasemsgid(long value) {
    sessionJNI.OpeventOpEventInfo_startSBasemsgid_set(swigCPtr, this, value);
  }

  public void setStartSMsgid2(long value) {
    sessionJNI.OpeventOpEventInfo_startSMsgid2_set(swigCPtr, this, value);
  }

  public void setUnreadCount(int value) {
    sessionJNI.OpeventOpEventInfo_unreadCount_set(swigCPtr, this, value);
  }

  public void setVipCount(int value) {
    sessionJNI.OpeventOpEventInfo_vipCount_set(swigCPtr, this, value);
  }

  public OpeventOpEventInfo() {
    // Creates and owns a new native record, so it is freed by delete.
    this(sessionJNI.new_OpeventOpEventInfo(), true);
  }

}
