/*
 * Wraps a native request that pairs a SessionId with an ArrayOfLong of message ids, forwarding
 * each field access to sessionJNI with this object's native address. Object fields cross as native
 * pointers taken with getCPtr, and results come back as wrappers that do not own their memory.
 */
package com.baidu.hi.elveren;

public class ChatGetMsgsByIdParam extends ChannelParam {
  private transient long swigCPtr;

  /**
   * The superclass receives the address converted by the upcast call, while this class keeps the
   * unconverted address for its own field calls.
   */
  public ChatGetMsgsByIdParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatGetMsgsByIdParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatGetMsgsByIdParam obj) {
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
        sessionJNI.delete_ChatGetMsgsByIdParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setId(SessionId value) {
    sessionJNI.ChatGetMsgsByIdParam_id_set(swigCPtr, this, SessionId.getCPtr(value), value);
  }

  public SessionId getId() {
    long cPtr = sessionJNI.ChatGetMsgsByIdParam_id_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SessionId(cPtr, false);
  }

  /**
   * A null array is passed as address 0, because getCPtr returns 0 for null; the Java reference is
   * passed along with it.
   */
  public void setMsgIds(ArrayOfLong value) {
    sessionJNI.ChatGetMsgsByIdParam_msgIds_set(swigCPtr, this, ArrayOfLong.getCPtr(value), value);
  }

  public ArrayOfLong getMsgIds() {
    long cPtr = sessionJNI.ChatGetMsgsByIdParam_msgIds_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
  }

  public ChatGetMsgsByIdParam() {
    this(sessionJNI.new_ChatGetMsgsByIdParam(), true);
  }

}
