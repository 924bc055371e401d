/*
 * Wraps a native notification, as a ChannelParam subtype, that carries a chat id, a chat type and
 * an OpeventOpEventInfo. The scalar fields are forwarded straight to sessionJNI. The info field is
 * passed in by address and handed back as a new wrapper, without ownership, on each call.
 */
package com.baidu.hi.elveren;

public class OpeventAddOpEventNotifyNotify extends ChannelParam {
  private transient long swigCPtr;

  public OpeventAddOpEventNotifyNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.OpeventAddOpEventNotifyNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(OpeventAddOpEventNotifyNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  /**
   * Frees this object only if owned, then delegates to ChannelParam's delete.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_OpeventAddOpEventNotifyNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setChatId(long value) {
    sessionJNI.OpeventAddOpEventNotifyNotify_chatId_set(swigCPtr, this, value);
  }

  public long getChatId() {
    return sessionJNI.OpeventAddOpEventNotifyNotify_chatId_get(swigCPtr, this);
  }

  public void setChatType(int value) {
    sessionJNI.OpeventAddOpEventNotifyNotify_chatType_set(swigCPtr, this, value);
  }

  public int getChatType() {
    return sessionJNI.OpeventAddOpEventNotifyNotify_chatType_get(swigCPtr, this);
  }

  public void setInfo(OpeventOpEventInfo value) {
    sessionJNI.OpeventAddOpEventNotifyNotify_info_set(swigCPtr, this, OpeventOpEventInfo.getCPtr(value), value);
  }

  /**
   * Each call builds a new wrapper, so results should not be compared by reference. Returns null
   * when the native address is zero.
   */
  public OpeventOpEventInfo getInfo() {
    long cPtr = sessionJNI.OpeventAddOpEventNotifyNotify_info_get(swigCPtr, this);
    return (cPtr == 0) ? null : new OpeventOpEventInfo(cPtr, false);
  }

  public OpeventAddOpEventNotifyNotify() {
    this(sessionJNI.new_OpeventAddOpEventNotifyNotify(), true);
  }

}
