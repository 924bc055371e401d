/*
 * Wraps a native reply object holding an array of chat message infos, using the same pointer,
 * upcast and ownership scheme as the other ChannelParam subclasses. Reading the array yields a
 * wrapper without ownership, or null for a zero pointer. Writing it passes the array's pointer,
 * obtained through getCPtr.
 */
package com.baidu.hi.elveren;

public class ChatGetMsgsOfSenderReply extends ChannelParam {
  private transient long swigCPtr;

  public ChatGetMsgsOfSenderReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatGetMsgsOfSenderReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatGetMsgsOfSenderReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    // The native free runs at most once, because both the flag and the pointer are cleared on the
    // first call.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatGetMsgsOfSenderReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public ArrayOfChatMsgInfo getMsgs() {
    long cPtr = sessionJNI.ChatGetMsgsOfSenderReply_msgs_get(swigCPtr, this);
    // The returned array wrapper does not own its memory; this reply's own ownership decides when
    // it is freed.
    return (cPtr == 0) ? null : new ArrayOfChatMsgInfo(cPtr, false);
  }

  public void setMsgs(ArrayOfChatMsgInfo value) {
    sessionJNI.ChatGetMsgsOfSenderReply_msgs_set(swigCPtr, this, ArrayOfChatMsgInfo.getCPtr(value), value);
  }

  public ChatGetMsgsOfSenderReply() {
    this(sessionJNI.new_ChatGetMsgsOfSenderReply(), true);
  }
}
