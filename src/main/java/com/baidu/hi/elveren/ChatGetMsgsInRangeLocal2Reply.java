/*
 * Wraps a native reply whose single field is an ArrayOfChatMsgInfo, with access, ownership and
 * release handled the same way as in the other reply wrappers.
 */
package com.baidu.hi.elveren;

public class ChatGetMsgsInRangeLocal2Reply extends ChannelParam {
  private transient long swigCPtr;

  public ChatGetMsgsInRangeLocal2Reply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatGetMsgsInRangeLocal2Reply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatGetMsgsInRangeLocal2Reply obj) {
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
        sessionJNI.delete_ChatGetMsgsInRangeLocal2Reply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setMsgs(ArrayOfChatMsgInfo value) {
    sessionJNI.ChatGetMsgsInRangeLocal2Reply_msgs_set(swigCPtr, this, ArrayOfChatMsgInfo.getCPtr(value), value);
  }

  /**
   * Returns a non-owning ArrayOfChatMsgInfo, or null when the native field's address is 0; each
   * call builds a new wrapper object.
   */
  public ArrayOfChatMsgInfo getMsgs() {
    long cPtr = sessionJNI.ChatGetMsgsInRangeLocal2Reply_msgs_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfChatMsgInfo(cPtr, false);
  }

  public ChatGetMsgsInRangeLocal2Reply() {
    this(sessionJNI.new_ChatGetMsgsInRangeLocal2Reply(), true);
  }

}
