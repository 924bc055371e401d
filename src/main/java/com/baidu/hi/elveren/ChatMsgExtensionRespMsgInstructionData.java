/*
 * Java handle for one native instruction entry of a chat-message-extension response. Every
 * accessor forwards the stored address to sessionJNI, and ownership decides whether delete frees
 * the native entry.
 */
package com.baidu.hi.elveren;

public class ChatMsgExtensionRespMsgInstructionData {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  public ChatMsgExtensionRespMsgInstructionData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(ChatMsgExtensionRespMsgInstructionData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * Clears ownership before the native free and zeroes the address afterwards, so calling it
   * again, including from finalize, frees nothing twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatMsgExtensionRespMsgInstructionData(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public  void finalize() {
    delete();
  }
  
  public String getContent() {
    return sessionJNI.ChatMsgExtensionRespMsgInstructionData_content_get(swigCPtr, this);
  }
  
  public boolean getHasData() {
    return sessionJNI.ChatMsgExtensionRespMsgInstructionData_hasData_get(swigCPtr, this);
  }
  
  public long getSBasemsgid() {
    return sessionJNI.ChatMsgExtensionRespMsgInstructionData_sBasemsgid_get(swigCPtr, this);
  }
  
  public long getSMsgid2() {
    return sessionJNI.ChatMsgExtensionRespMsgInstructionData_sMsgid2_get(swigCPtr, this);
  }
  
  public void setContent(String value) {
    sessionJNI.ChatMsgExtensionRespMsgInstructionData_content_set(swigCPtr, this, value);
  }
  
  public void setHasData(boolean value) {
    sessionJNI.ChatMsgExtensionRespMsgInstructionData_hasData_set(swigCPtr, this, value);
  }
  
  public void setSBasemsgid(long value) {
    sessionJNI.ChatMsgExtensionRespMsgInstructionData_sBasemsgid_set(swigCPtr, this, value);
  }
  
  public void setSMsgid2(long value) {
    sessionJNI.ChatMsgExtensionRespMsgInstructionData_sMsgid2_set(swigCPtr, this, value);
  }
  
  public ChatMsgExtensionRespMsgInstructionData() {
    // Allocates a new native entry that this wrapper owns.
    this(sessionJNI.new_ChatMsgExtensionRespMsgInstructionData(), true);
  }
  
}
