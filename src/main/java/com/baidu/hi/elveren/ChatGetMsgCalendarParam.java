/*
 * Java handle over a native ChannelParam subtype that pairs a SessionId with a month value.
 * Setters and getters forward to sessionJNI, and the SessionId travels as a native pointer.
 */
package com.baidu.hi.elveren;

public class ChatGetMsgCalendarParam extends ChannelParam {
  private transient long swigCPtr;

  public ChatGetMsgCalendarParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatGetMsgCalendarParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatGetMsgCalendarParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatGetMsgCalendarParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setId(SessionId value) {
    // SessionId.getCPtr turns a null value into pointer 0. The value itself is also passed, so its
    // wrapper stays reachable during the call.
    sessionJNI.ChatGetMsgCalendarParam_id_set(swigCPtr, this, SessionId.getCPtr(value), value);
  }

  public SessionId getId() {
    long cPtr = sessionJNI.ChatGetMsgCalendarParam_id_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SessionId(cPtr, false);
  }

  public void setMonth(long value) {
    sessionJNI.ChatGetMsgCalendarParam_month_set(swigCPtr, this, value);
  }

  public long getMonth() {
    return sessionJNI.ChatGetMsgCalendarParam_month_get(swigCPtr, this);
  }

  public ChatGetMsgCalendarParam() {
    // Allocates a new native record and marks this wrapper as its owner.
    this(sessionJNI.new_ChatGetMsgCalendarParam(), true);
  }

}
