/*
 * Wraps a native reply holding one ArrayOfChatMsgInfo, exposed through a setter and a getter that
 * forward to sessionJNI, under the usual owning or borrowing rules.
 */
package com.baidu.hi.elveren;

public class ChatGetMsgsInRangeRemote2Reply extends ChannelParam {
  private transient long swigCPtr;

  public ChatGetMsgsInRangeRemote2Reply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatGetMsgsInRangeRemote2Reply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatGetMsgsInRangeRemote2Reply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  /**
   * The native free happens only when this wrapper owns the object; a borrowed wrapper just drops
   * its address to 0.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatGetMsgsInRangeRemote2Reply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setMsgs(ArrayOfChatMsgInfo value) {
    sessionJNI.ChatGetMsgsInRangeRemote2Reply_msgs_set(swigCPtr, this, ArrayOfChatMsgInfo.getCPtr(value), value);
  }

  public ArrayOfChatMsgInfo getMsgs() {
    long cPtr = sessionJNI.ChatGetMsgsInRangeRemote2Reply_msgs_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfChatMsgInfo(cPtr, false);
  }

  /**
   * Creates and owns a new, empty native reply object.
   */
  public ChatGetMsgsInRangeRemote2Reply() {
    this(sessionJNI.new_ChatGetMsgsInRangeRemote2Reply(), true);
  }

}
