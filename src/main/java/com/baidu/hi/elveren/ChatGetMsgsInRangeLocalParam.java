/*
 * Wraps a native request made of a SessionId and a ChatMsgRange, passing both through sessionJNI
 * as native pointers together with this object's address. Getters hand back wrappers that do not
 * own their memory, and only an instance built by the no-argument constructor frees its native
 * object.
 */
package com.baidu.hi.elveren;

public class ChatGetMsgsInRangeLocalParam extends ChannelParam {
  private transient long swigCPtr;

  public ChatGetMsgsInRangeLocalParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatGetMsgsInRangeLocalParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for a null object, which lets setters in other wrappers pass null through as a zero
   * address.
   */
  public static long getCPtr(ChatGetMsgsInRangeLocalParam obj) {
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
        sessionJNI.delete_ChatGetMsgsInRangeLocalParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setId(SessionId value) {
    sessionJNI.ChatGetMsgsInRangeLocalParam_id_set(swigCPtr, this, SessionId.getCPtr(value), value);
  }

  public SessionId getId() {
    long cPtr = sessionJNI.ChatGetMsgsInRangeLocalParam_id_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SessionId(cPtr, false);
  }

  /**
   * The range is passed both as its native address (0 if null) and as the Java reference.
   */
  public void setRange(ChatMsgRange value) {
    sessionJNI.ChatGetMsgsInRangeLocalParam_range_set(swigCPtr, this, ChatMsgRange.getCPtr(value), value);
  }

  public ChatMsgRange getRange() {
    long cPtr = sessionJNI.ChatGetMsgsInRangeLocalParam_range_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ChatMsgRange(cPtr, false);
  }

  public ChatGetMsgsInRangeLocalParam() {
    this(sessionJNI.new_ChatGetMsgsInRangeLocalParam(), true);
  }

}
