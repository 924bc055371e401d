/*
 * Java handle over a native parameter record, a ChannelParam subtype, whose one field is a
 * SessionId set and read through sessionJNI.
 */
package com.baidu.hi.elveren;

public class ChatGetFirstMsgIdParam extends ChannelParam {
  private transient long swigCPtr;

  public ChatGetFirstMsgIdParam(long cPtr, boolean cMemoryOwn) {
    // The parent stores the upcast form of the pointer; swigCPtr keeps the pointer as given for
    // the id accessors.
    super(sessionJNI.ChatGetFirstMsgIdParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatGetFirstMsgIdParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatGetFirstMsgIdParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setId(SessionId value) {
    sessionJNI.ChatGetFirstMsgIdParam_id_set(swigCPtr, this, SessionId.getCPtr(value), value);
  }

  public SessionId getId() {
    // Each call builds a new non-owning SessionId, so two calls return two distinct wrapper
    // objects. It returns null only when the native pointer is 0.
    long cPtr = sessionJNI.ChatGetFirstMsgIdParam_id_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SessionId(cPtr, false);
  }

  public ChatGetFirstMsgIdParam() {
    this(sessionJNI.new_ChatGetFirstMsgIdParam(), true);
  }

}
