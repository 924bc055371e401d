/*
 * Wraps a pointer held as a long whose session and deleted-message list are read and written only
 * through sessionJNI calls that take that pointer. Objects built with no arguments own their
 * memory. delete(), which finalize() also runs, frees owned memory once and zeroes the pointer
 * before passing on to ChannelParam.
 */
package com.baidu.hi.elveren;

public class ChatDeleteMsgNotifyNotify extends ChannelParam {
  private transient long swigCPtr;

  public ChatDeleteMsgNotifyNotify(long cPtr, boolean cMemoryOwn) {
    // The base gets the upcast pointer, while this class keeps the original for its own calls.
    super(sessionJNI.ChatDeleteMsgNotifyNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatDeleteMsgNotifyNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatDeleteMsgNotifyNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setSession(SessionId value) {
    sessionJNI.ChatDeleteMsgNotifyNotify_session_set(swigCPtr, this, SessionId.getCPtr(value), value);
  }

  public SessionId getSession() {
    long cPtr = sessionJNI.ChatDeleteMsgNotifyNotify_session_get(swigCPtr, this);
    // A pointer of 0 becomes null; any other pointer is wrapped with ownership false.
    return (cPtr == 0) ? null : new SessionId(cPtr, false);
  }

  public void setDelMsgs(ArrayOfChatDelMsgItem value) {
    sessionJNI.ChatDeleteMsgNotifyNotify_delMsgs_set(swigCPtr, this, ArrayOfChatDelMsgItem.getCPtr(value), value);
  }

  public ArrayOfChatDelMsgItem getDelMsgs() {
    long cPtr = sessionJNI.ChatDeleteMsgNotifyNotify_delMsgs_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfChatDelMsgItem(cPtr, false);
  }

  public ChatDeleteMsgNotifyNotify() {
    this(sessionJNI.new_ChatDeleteMsgNotifyNotify(), true);
  }

}
