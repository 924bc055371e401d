package com.baidu.hi.elveren;

/**
 * Wrapper for a native unread summary of one chat: its counts and the range of unread message ids.
 */
public class UnreadSummaryInfo {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public UnreadSummaryInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(UnreadSummaryInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_UnreadSummaryInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public UnreadSummaryInfo() {
    this(sessionJNI.new_UnreadSummaryInfo(), true);
  }

  public void setAtallCount(long value) {
    sessionJNI.UnreadSummaryInfo_atallCount_set(swigCPtr, this, value);
  }

  public long getAtallCount() {
    return sessionJNI.UnreadSummaryInfo_atallCount_get(swigCPtr, this);
  }

  public void setAtmeCount(long value) {
    sessionJNI.UnreadSummaryInfo_atmeCount_set(swigCPtr, this, value);
  }

  public long getAtmeCount() {
    return sessionJNI.UnreadSummaryInfo_atmeCount_get(swigCPtr, this);
  }

  public void setChatId(long value) {
    sessionJNI.UnreadSummaryInfo_chatId_set(swigCPtr, this, value);
  }

  public long getChatId() {
    return sessionJNI.UnreadSummaryInfo_chatId_get(swigCPtr, this);
  }

  public void setChatType(int value) {
    sessionJNI.UnreadSummaryInfo_chatType_set(swigCPtr, this, value);
  }

  public int getChatType() {
    return sessionJNI.UnreadSummaryInfo_chatType_get(swigCPtr, this);
  }

  public void setEndSBasemsgid(long value) {
    sessionJNI.UnreadSummaryInfo_endSBasemsgid_set(swigCPtr, this, value);
  }

  public long getEndSBasemsgid() {
    return sessionJNI.UnreadSummaryInfo_endSBasemsgid_get(swigCPtr, this);
  }

  public void setEndSMsgid2(long value) {
    sessionJNI.UnreadSummaryInfo_endSMsgid2_set(swigCPtr, this, value);
  }

  public long getEndSMsgid2() {
    return sessionJNI.UnreadSummaryInfo_endSMsgid2_get(swigCPtr, this);
  }

  public void setFollowCount(long value) {
    sessionJNI.UnreadSummaryInfo_followCount_set(swigCPtr, this, value);
  }

  public long getFollowCount() {
    return sessionJNI.UnreadSummaryInfo_followCount_get(swigCPtr, this);
  }

  public void setSBasemsgid(long value) {
    sessionJNI.UnreadSummaryInfo_sBasemsgid_set(swigCPtr, this, value);
  }

  public long getSBasemsgid() {
    return sessionJNI.UnreadSummaryInfo_sBasemsgid_get(swigCPtr, this);
  }

  public void setStartSBasemsgid(long value) {
    sessionJNI.UnreadSummaryInfo_startSBasemsgid_set(swigCPtr, this, value);
  }

  public long getStartSBasemsgid() {
    return sessionJNI.UnreadSummaryInfo_startSBasemsgid_get(swigCPtr, this);
  }

  public void setStartSMsgid2(long value) {
    sessionJNI.UnreadSummaryInfo_startSMsgid2_set(swigCPtr, this, value);
  }

  public long getStartSMsgid2() {
    return sessionJNI.UnreadSummaryInfo_startSMsgid2_get(swigCPtr, this);
  }

  public void setUnreadCount(long value) {
    sessionJNI.UnreadSummaryInfo_unreadCount_set(swigCPtr, this, value);
  }

  public long getUnreadCount() {
    return sessionJNI.UnreadSummaryInfo_unreadCount_get(swigCPtr, this);
  }

  public void setVipCount(long value) {
    sessionJNI.UnreadSummaryInfo_vipCount_set(swigCPtr, this, value);
  }

  public long getVipCount() {
    return sessionJNI.UnreadSummaryInfo_vipCount_get(swigCPtr, this);
  }

}
