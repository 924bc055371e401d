/*
 * Wraps a native request holding a SessionId and a ChatMsgRange, with the same field layout and
 * ownership handling as the local request wrapper, but with its own set of sessionJNI entry
 * points.
 */
package com.baidu.hi.elveren;

public class ChatGetMsgsInRangeParam extends ChannelParam {
  private transient long swigCPtr;

  public ChatGetMsgsInRangeParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatGetMsgsInRangeParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatGetMsgsInRangeParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatGetMsgsInRangeParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setId(SessionId value) {
    sessionJNI.ChatGetMsgsInRangeParam_id_set(swigCPtr, this, SessionId.getCPtr(value), value);
  }

  public SessionId getId() {
    long cPtr = sessionJNI.ChatGetMsgsInRangeParam_id_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SessionId(cPtr, false);
  }

  public void setRange(ChatMsgRange value) {
    sessionJNI.ChatGetMsgsInRangeParam_range_set(swigCPtr, this, ChatMsgRange.getCPtr(value), value);
  }

  public ChatMsgRange getRange() {
    long cPtr = sessionJNI.ChatGetMsgsInRangeParam_range_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ChatMsgRange(cPtr, false);
  }

  public ChatGetMsgsInRangeParam() {
    this(sessionJNI.new_ChatGetMsgsInRangeParam(), true);
  }

}
