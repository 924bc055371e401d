/*
 * Wraps a native reply object that holds an array of chat message infos and a hasMore flag,
 * reading and writing both through sessionJNI. As with the other ChannelParam subclasses, it keeps
 * its own pointer and passes an upcast pointer to the parent. delete() frees the native object
 * only while owned, clears the pointer to zero, then calls the parent's delete().
 */
package com.baidu.hi.elveren;

public class ChatGetMsgsInRangeRemoteReply extends ChannelParam {
  private transient long swigCPtr;

  public ChatGetMsgsInRangeRemoteReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatGetMsgsInRangeRemoteReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatGetMsgsInRangeRemoteReply obj) {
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
        sessionJNI.delete_ChatGetMsgsInRangeRemoteReply(swigCPtr);
      }
      // Zeroing the pointer makes repeated delete() calls, including the one from finalize(), skip
      // the native free.
      swigCPtr = 0;
    }
    super.delete();
  }

  public ArrayOfChatMsgInfo getMsgs() {
    long cPtr = sessionJNI.ChatGetMsgsInRangeRemoteReply_msgs_get(swigCPtr, this);
    // The array wrapper is created without ownership, so this reply's delete() is what frees the
    // native memory it came from.
    return (cPtr == 0) ? null : new ArrayOfChatMsgInfo(cPtr, false);
  }

  public void setMsgs(ArrayOfChatMsgInfo value) {
    sessionJNI.ChatGetMsgsInRangeRemoteReply_msgs_set(swigCPtr, this, ArrayOfChatMsgInfo.getCPtr(value), value);
  }

  public boolean getHasMore() {
    // A primitive boolean is returned directly, with no wrapper object involved.
    return sessionJNI.ChatGetMsgsInRangeRemoteReply_hasMore_get(swigCPtr, this);
  }

  public void setHasMore(boolean value) {
    sessionJNI.ChatGetMsgsInRangeRemoteReply_hasMore_set(swigCPtr, this, value);
  }

  public ChatGetMsgsInRangeRemoteReply() {
    this(sessionJNI.new_ChatGetMsgsInRangeRemoteReply(), true);
  }
}
