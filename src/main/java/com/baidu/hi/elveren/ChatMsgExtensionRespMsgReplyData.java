/*
 * Java handle for one native reply entry of a chat-message-extension response. Scalar getters and
 * setters forward straight to sessionJNI on each call, and getReplySet exposes the nested native
 * array through a wrapper that does not own it.
 */
package com.baidu.hi.elveren;

public class ChatMsgExtensionRespMsgReplyData {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  public ChatMsgExtensionRespMsgReplyData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(ChatMsgExtensionRespMsgReplyData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * Synchronized and idempotent: ownership is dropped before the native free, and the address is
   * zeroed even when this instance only borrowed the record.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatMsgExtensionRespMsgReplyData(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public  void finalize() {
    delete();
  }
  
  public boolean getEmpty() {
    return sessionJNI.ChatMsgExtensionRespMsgReplyData_empty_get(swigCPtr, this);
  }
  
  public ArrayOfChatMsgExtensionReplyData getReplySet() {
    // A native result of 0 becomes null. Otherwise the wrapper is created with ownership false, so
    // its delete never frees the array.
    long cPtr = sessionJNI.ChatMsgExtensionRespMsgReplyData_replySet_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfChatMsgExtensionReplyData(cPtr, false);
  }
  
  public long getSBasemsgid() {
    return sessionJNI.ChatMsgExtensionRespMsgReplyData_sBasemsgid_get(swigCPtr, this);
  }
  
  public long getSMsgid2() {
    return sessionJNI.ChatMsgExtensionRespMsgReplyData_sMsgid2_get(swigCPtr, this);
  }
  
  public long getVersion() {
    return sessionJNI.ChatMsgExtensionRespMsgReplyData_version_get(swigCPtr, this);
  }
  
  public void setEmpty(boolean value) {
    sessionJNI.ChatMsgExtensionRespMsgReplyData_empty_set(swigCPtr, this, value);
  }
  
  public void setReplySet(ArrayOfChatMsgExtensionReplyData value) {
    // getCPtr turns a null value into address 0, and passing the proxy as well keeps it reachable
    // during the native call.
    sessionJNI.ChatMsgExtensionRespMsgReplyData_replySet_set(swigCPtr, this, ArrayOfChatMsgExtensionReplyData.getCPtr(value), value);
  }
  
  public void setSBasemsgid(long value) {
    sessionJNI.ChatMsgExtensionRespMsgReplyData_sBasemsgid_set(swigCPtr, this, value);
  }
  
  public void setSMsgid2(long value) {
    sessionJNI.ChatMsgExtensionRespMsgReplyData_sMsgid2_set(swigCPtr, this, value);
  }
  
  public void setVersion(long value) {
    sessionJNI.ChatMsgExtensionRespMsgReplyData_version_set(swigCPtr, this, value);
  }
  
  public ChatMsgExtensionRespMsgReplyData() {
    // Passing true makes this instance the owner, so delete or finalize frees the native entry.
    this(sessionJNI.new_ChatMsgExtensionRespMsgReplyData(), true);
  }
  
}
