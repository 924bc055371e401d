/*
 * Wraps a native reply that carries two boolean flags and an ArrayOfChatMsgInfo, each forwarded to
 * sessionJNI with this object's native address. The flags cross JNI as plain values, and the array
 * comes back as a non-owning wrapper.
 */
package com.baidu.hi.elveren;

public class ChatGetMsgsInRangeLocalReply extends ChannelParam {
  private transient long swigCPtr;

  public ChatGetMsgsInRangeLocalReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatGetMsgsInRangeLocalReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatGetMsgsInRangeLocalReply obj) {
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
        sessionJNI.delete_ChatGetMsgsInRangeLocalReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setHasMore(boolean value) {
    sessionJNI.ChatGetMsgsInRangeLocalReply_hasMore_set(swigCPtr, this, value);
  }

  public boolean getHasMore() {
    return sessionJNI.ChatGetMsgsInRangeLocalReply_hasMore_get(swigCPtr, this);
  }

  /**
   * The boolean is passed directly to the native field; the method name is used exactly as the
   * native accessor spells it.
   */
  public void setNeesSync(boolean value) {
    sessionJNI.ChatGetMsgsInRangeLocalReply_neesSync_set(swigCPtr, this, value);
  }

  public boolean getNeesSync() {
    return sessionJNI.ChatGetMsgsInRangeLocalReply_neesSync_get(swigCPtr, this);
  }

  public void setMsgs(ArrayOfChatMsgInfo value) {
    sessionJNI.ChatGetMsgsInRangeLocalReply_msgs_set(swigCPtr, this, ArrayOfChatMsgInfo.getCPtr(value), value);
  }

  /**
   * A 0 address becomes null, and any other address becomes a wrapper with cMemoryOwn false, so
   * freeing the array stays with the native side.
   */
  public ArrayOfChatMsgInfo getMsgs() {
    long cPtr = sessionJNI.ChatGetMsgsInRangeLocalReply_msgs_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfChatMsgInfo(cPtr, false);
  }

  public ChatGetMsgsInRangeLocalReply() {
    this(sessionJNI.new_ChatGetMsgsInRangeLocalReply(), true);
  }

}
