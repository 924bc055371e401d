/*
 * Wraps a native reply holding one ArrayOfChatMsgInfo field, read and written through sessionJNI
 * with this object's native address, and follows the same ownership rules as the other
 * ChannelParam wrappers.
 */
package com.baidu.hi.elveren;

public class ChatGetMsgsByIdReply extends ChannelParam {
  private transient long swigCPtr;

  public ChatGetMsgsByIdReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatGetMsgsByIdReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatGetMsgsByIdReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  /**
   * swigCMemOwn is cleared before the native free, so a later call, such as the finalizer after an
   * explicit delete(), frees nothing twice; as an inherited field it is already false when
   * ChannelParam.delete() runs.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatGetMsgsByIdReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setMsgs(ArrayOfChatMsgInfo value) {
    sessionJNI.ChatGetMsgsByIdReply_msgs_set(swigCPtr, this, ArrayOfChatMsgInfo.getCPtr(value), value);
  }

  public ArrayOfChatMsgInfo getMsgs() {
    long cPtr = sessionJNI.ChatGetMsgsByIdReply_msgs_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfChatMsgInfo(cPtr, false);
  }

  public ChatGetMsgsByIdReply() {
    this(sessionJNI.new_ChatGetMsgsByIdReply(), true);
  }

}
