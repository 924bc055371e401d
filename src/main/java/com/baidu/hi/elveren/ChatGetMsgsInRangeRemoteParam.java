/*
 * Wraps a native parameter object that holds a session id and a message range, reaching every
 * field through native calls on sessionJNI. The constructor keeps the object's own pointer and
 * hands an upcast pointer to ChannelParam, so both levels point at the same native object. Getters
 * wrap the returned pointers without ownership, and delete() frees native memory only when this
 * wrapper owns it, then runs the parent's cleanup.
 */
package com.baidu.hi.elveren;

public class ChatGetMsgsInRangeRemoteParam extends ChannelParam {
  private transient long swigCPtr;

  public ChatGetMsgsInRangeRemoteParam(long cPtr, boolean cMemoryOwn) {
    // The parent gets the upcast pointer, while this class keeps the original pointer for its own
    // field calls.
    super(sessionJNI.ChatGetMsgsInRangeRemoteParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatGetMsgsInRangeRemoteParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // The ownership flag is cleared before super.delete() runs, so the parent sees the object
        // as no longer owned.
        swigCMemOwn = false;
        sessionJNI.delete_ChatGetMsgsInRangeRemoteParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public SessionId getId() {
    // A zero pointer becomes null; otherwise the wrapper is built with ownership false.
    long cPtr = sessionJNI.ChatGetMsgsInRangeRemoteParam_id_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SessionId(cPtr, false);
  }

  public void setId(SessionId value) {
    sessionJNI.ChatGetMsgsInRangeRemoteParam_id_set(swigCPtr, this, SessionId.getCPtr(value), value);
  }

  public ChatMsgRange getRange() {
    long cPtr = sessionJNI.ChatGetMsgsInRangeRemoteParam_range_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ChatMsgRange(cPtr, false);
  }

  public void setRange(ChatMsgRange value) {
    sessionJNI.ChatGetMsgsInRangeRemoteParam_range_set(swigCPtr, this, ChatMsgRange.getCPtr(value), value);
  }

  public ChatGetMsgsInRangeRemoteParam() {
    // The no-argument constructor allocates a fresh native object and passes true, so this wrapper
    // owns it and frees it in delete().
    this(sessionJNI.new_ChatGetMsgsInRangeRemoteParam(), true);
  }
}
