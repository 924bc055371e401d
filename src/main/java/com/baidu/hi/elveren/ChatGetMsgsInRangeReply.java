/*
 * Wraps a native reply object carrying only an array of chat message infos, with the same
 * ownership and cleanup scheme as the other ChannelParam subclasses. Its array getter returns null
 * when the native side yields a zero pointer. Otherwise it wraps the pointer without taking
 * ownership.
 */
package com.baidu.hi.elveren;

public class ChatGetMsgsInRangeReply extends ChannelParam {
  private transient long swigCPtr;

  public ChatGetMsgsInRangeReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatGetMsgsInRangeReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * getCPtr(null) returns 0, so a null wrapper can be passed to native setters as a zero pointer.
   */
  public static long getCPtr(ChatGetMsgsInRangeReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Once the pointer is zero this block is skipped, but super.delete() still runs on each call.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatGetMsgsInRangeReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public ArrayOfChatMsgInfo getMsgs() {
    long cPtr = sessionJNI.ChatGetMsgsInRangeReply_msgs_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfChatMsgInfo(cPtr, false);
  }

  public void setMsgs(ArrayOfChatMsgInfo value) {
    sessionJNI.ChatGetMsgsInRangeReply_msgs_set(swigCPtr, this, ArrayOfChatMsgInfo.getCPtr(value), value);
  }

  public ChatGetMsgsInRangeReply() {
    this(sessionJNI.new_ChatGetMsgsInRangeReply(), true);
  }
}
