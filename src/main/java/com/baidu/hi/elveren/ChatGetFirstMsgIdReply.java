/*
 * Java handle over a native ChannelParam subtype carrying one long, sBasemsgid, read and written
 * through sessionJNI on swigCPtr.
 */
package com.baidu.hi.elveren;

public class ChatGetFirstMsgIdReply extends ChannelParam {
  private transient long swigCPtr;

  public ChatGetFirstMsgIdReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatGetFirstMsgIdReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatGetFirstMsgIdReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * Frees this class's native object first, but only when owned. It then always runs
   * super.delete(), even when swigCPtr was already 0.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatGetFirstMsgIdReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setSBasemsgid(long value) {
    sessionJNI.ChatGetFirstMsgIdReply_sBasemsgid_set(swigCPtr, this, value);
  }

  public long getSBasemsgid() {
    return sessionJNI.ChatGetFirstMsgIdReply_sBasemsgid_get(swigCPtr, this);
  }

  public ChatGetFirstMsgIdReply() {
    this(sessionJNI.new_ChatGetFirstMsgIdReply(), true);
  }

}
