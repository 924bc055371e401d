/*
 * Holds a session and a list of deleted-message items in memory reached through a long pointer,
 * read and written by sessionJNI calls that take the pointer and this object. Default construction
 * allocates and owns that memory, and the pointer constructor adopts one with whatever ownership
 * the caller states.
 */
package com.baidu.hi.elveren;

public class ChatDeleteMsgParam extends ChannelParam {
  private transient long swigCPtr;

  public ChatDeleteMsgParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatDeleteMsgParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for null, so callers can pass an absent wrapper as a zero pointer.
   */
  public static long getCPtr(ChatDeleteMsgParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership is cleared before the free call, so a later delete() or finalize() on this
        // object cannot free the memory again.
        swigCMemOwn = false;
        sessionJNI.delete_ChatDeleteMsgParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setSession(SessionId value) {
    sessionJNI.ChatDeleteMsgParam_session_set(swigCPtr, this, SessionId.getCPtr(value), value);
  }

  public SessionId getSession() {
    long cPtr = sessionJNI.ChatDeleteMsgParam_session_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SessionId(cPtr, false);
  }

  public void setDelMsgs(ArrayOfChatDelMsgItem value) {
    sessionJNI.ChatDeleteMsgParam_delMsgs_set(swigCPtr, this, ArrayOfChatDelMsgItem.getCPtr(value), value);
  }

  public ArrayOfChatDelMsgItem getDelMsgs() {
    long cPtr = sessionJNI.ChatDeleteMsgParam_delMsgs_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfChatDelMsgItem(cPtr, false);
  }

  public ChatDeleteMsgParam() {
    this(sessionJNI.new_ChatDeleteMsgParam(), true);
  }

}
