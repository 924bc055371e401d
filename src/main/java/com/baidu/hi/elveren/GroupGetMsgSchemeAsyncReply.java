/*
 * Wraps a native reply with two int fields, replyCode and scheme, each read or written by passing
 * swigCPtr to sessionJNI.
 */
package com.baidu.hi.elveren;

public class GroupGetMsgSchemeAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  /**
   * ChannelParam receives the upcast pointer with the ownership flag; this class keeps the raw
   * pointer for its field calls.
   */
  public GroupGetMsgSchemeAsyncReply(long cPtr, boolean cMemoryOwn)
  {
    super(sessionJNI.GroupGetMsgSchemeAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * Maps null to 0L.
   */
  public static long getCPtr(GroupGetMsgSchemeAsyncReply obj)
  {
    return obj == null ? 0L : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0L) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupGetMsgSchemeAsyncReply(swigCPtr);
      }
      swigCPtr = 0L;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public int getReplyCode() {
    return sessionJNI.GroupGetMsgSchemeAsyncReply_replyCode_get(swigCPtr, this);
  }

  public int getScheme() {
    return sessionJNI.GroupGetMsgSchemeAsyncReply_scheme_get(swigCPtr, this);
  }

  public void setReplyCode(int paramInt)
  {
    sessionJNI.GroupGetMsgSchemeAsyncReply_replyCode_set(swigCPtr, this, paramInt);
  }

  public void setScheme(int paramInt)
  {
    sessionJNI.GroupGetMsgSchemeAsyncReply_scheme_set(swigCPtr, this, paramInt);
  }

  /**
   * Allocates the native reply and takes ownership, so delete or finalize frees it.
   */
  public GroupGetMsgSchemeAsyncReply() {
    this(sessionJNI.new_GroupGetMsgSchemeAsyncReply(), true);
  }
}
