/*
 * Java handle over a native ChannelParam subtype holding a ChatMsgExtensionRespData under resp,
 * exposed through sessionJNI getters and setters.
 */
package com.baidu.hi.elveren;

public class ChatGetMsgExtensionDataReply extends ChannelParam {
  private transient long swigCPtr;

  public ChatGetMsgExtensionDataReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatGetMsgExtensionDataReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatGetMsgExtensionDataReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * Synchronized so that two threads, or a thread and the finalizer, cannot both pass the swigCPtr
   * check and free the native object twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatGetMsgExtensionDataReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setResp(ChatMsgExtensionRespData value) {
    sessionJNI.ChatGetMsgExtensionDataReply_resp_set(swigCPtr, this, ChatMsgExtensionRespData.getCPtr(value), value);
  }

  public ChatMsgExtensionRespData getResp() {
    // The returned wrapper does not own the pointer, so dropping or deleting it leaves the native
    // data alone.
    long cPtr = sessionJNI.ChatGetMsgExtensionDataReply_resp_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ChatMsgExtensionRespData(cPtr, false);
  }

  public ChatGetMsgExtensionDataReply() {
    this(sessionJNI.new_ChatGetMsgExtensionDataReply(), true);
  }

}
