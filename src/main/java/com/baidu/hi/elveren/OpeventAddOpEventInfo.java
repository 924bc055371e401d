/*
 * Holds, in a native object, a chat id and chat type, start and end message positions each given
 * as a base message id plus a second id, and an unread count. The accessors forward to sessionJNI
 * with the stored address. OpeventAddOpEventParam exposes an instance of this class through
 * wrappers that do not own it.
 */
package com.baidu.hi.elveren;

public class OpeventAddOpEventInfo {
  /**
   * Native address. It is zero once delete has run, or when the wrapper was built from a zero
   * pointer.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public OpeventAddOpEventInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(OpeventAddOpEventInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  /**
   * Unlike the ChannelParam wrappers, this class has no base delete to call. It frees only its own
   * object, and only when it owns it.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_OpeventAddOpEventInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setChatId(long value) {
    sessionJNI.OpeventAddOpEventInfo_chatId_set(swigCPtr, this, value);
  }

  public long getChatId() {
    return sessionJNI.OpeventAddOpEventInfo_chatId_get(swigCPtr, this);
  }

  public void setChatType(int value) {
    sessionJNI.OpeventAddOpEventInfo_chatType_set(swigCPtr, this, value);
  }

  public int getChatType() {
    return sessionJNI.OpeventAddOpEventInfo_chatType_get(swigCPtr, this);
  }

  public void setStartSBasemsgid(long value) {
    sessionJNI.OpeventAddOpEventInfo_startSBasemsgid_set(swigCPtr, this, value);
  }

  public long getStartSBasemsgid() {
    return sessionJNI.OpeventAddOpEventInfo_startSBasemsgid_get(swigCPtr, this);
  }

  public void setStartSMsgid2(long value) {
    sessionJNI.OpeventAddOpEventInfo_startSMsgid2_set(swigCPtr, this, value);
  }

  public long getStartSMsgid2() {
    return sessionJNI.OpeventAddOpEventInfo_startSMsgid2_get(swigCPtr, this);
  }

  public void setEndSBasemsgid(long value) {
    sessionJNI.OpeventAddOpEventInfo_endSBasemsgid_set(swigCPtr, this, value);
  }

  public long getEndSBasemsgid() {
    return sessionJNI.OpeventAddOpEventInfo_endSBasemsgid_get(swigCPtr, this);
  }

  public void setEndSMsgid2(long value) {
    sessionJNI.OpeventAddOpEventInfo_endSMsgid2_set(swigCPtr, this, value);
  }

  public long getEndSMsgid2() {
    return sessionJNI.OpeventAddOpEventInfo_endSMsgid2_get(swigCPtr, this);
  }

  public void setUnreadCount(int value) {
    sessionJNI.OpeventAddOpEventInfo_unreadCount_set(swigCPtr, this, value);
  }

  public int getUnreadCount() {
    return sessionJNI.OpeventAddOpEventInfo_unreadCount_get(swigCPtr, this);
  }

  /**
   * Allocates a fresh native object and takes ownership, so delete or the finalizer will free it.
   */
  public OpeventAddOpEventInfo() {
    this(sessionJNI.new_OpeventAddOpEventInfo(), true);
  }

}
