/*
 * Wraps one native chat-message-extension response record: each getter and setter sends this
 * instance's native address, and the instance itself, to a static sessionJNI method, so no field
 * value is stored or cached in Java. The no-argument constructor creates a native record that this
 * instance owns, while the two-argument constructor adopts an address that may be owned or
 * borrowed. Nested arrays come back as wrappers that do not own their memory.
 */
package com.baidu.hi.elveren;

public class ChatMsgExtensionRespData {
  /**
   * Native address of the wrapped record; it becomes 0 once delete has run, and later accessors
   * then pass 0 to the native methods.
   */
  private transient long swigCPtr;
  /**
   * True only when this instance is responsible for freeing the native record.
   */
  protected transient boolean swigCMemOwn;
  
  public ChatMsgExtensionRespData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * Returns 0 for a null argument, so setters such as setContactSet can accept null without a
   * NullPointerException.
   */
  public static long getCPtr(ChatMsgExtensionRespData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * Synchronized so the finalizer and an explicit caller cannot both see the flag set and free the
   * record twice. The flag is cleared before freeing, and the address is zeroed even for a
   * borrowed record, so a repeated call does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatMsgExtensionRespData(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public  void finalize() {
    // delete can be called more than once, so an earlier explicit delete makes this a no-op.
    delete();
  }
  
  public long getChatId() {
    return sessionJNI.ChatMsgExtensionRespData_chatId_get(swigCPtr, this);
  }
  
  public int getChatType() {
    return sessionJNI.ChatMsgExtensionRespData_chatType_get(swigCPtr, this);
  }
  
  public int getCode() {
    return sessionJNI.ChatMsgExtensionRespData_code_get(swigCPtr, this);
  }
  
  public ArrayOfLong getContactSet() {
    // The wrapper is built with ownership false, so deleting it frees nothing, and a native result
    // of 0 becomes null.
    long cPtr = sessionJNI.ChatMsgExtensionRespData_contactSet_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
  }
  
  public int getDirection() {
    return sessionJNI.ChatMsgExtensionRespData_direction_get(swigCPtr, this);
  }
  
  public long getEndTime() {
    return sessionJNI.ChatMsgExtensionRespData_endTime_get(swigCPtr, this);
  }
  
  public String getErrorMsg() {
    return sessionJNI.ChatMsgExtensionRespData_errorMsg_get(swigCPtr, this);
  }
  
  public ArrayOfChatMsgExtensionRespMsgInstructionData getMsgInstructions() {
    long cPtr = sessionJNI.ChatMsgExtensionRespData_msgInstructions_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfChatMsgExtensionRespMsgInstructionData(cPtr, false);
  }
  
  public ArrayOfChatMsgExtensionRespMsgReplyData getMsgReplySet() {
    long cPtr = sessionJNI.ChatMsgExtensionRespData_msgReplySet_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfChatMsgExtensionRespMsgReplyData(cPtr, false);
  }
  
  public long getStartTime() {
    return sessionJNI.ChatMsgExtensionRespData_startTime_get(swigCPtr, this);
  }
  
  public long getUid() {
    return sessionJNI.ChatMsgExtensionRespData_uid_get(swigCPtr, this);
  }
  
  public void setChatId(long value) {
    sessionJNI.ChatMsgExtensionRespData_chatId_set(swigCPtr, this, value);
  }
  
  public void setChatType(int value) {
    sessionJNI.ChatMsgExtensionRespData_chatType_set(swigCPtr, this, value);
  }
  
  public void setCode(int value) {
    sessionJNI.ChatMsgExtensionRespData_code_set(swigCPtr, this, value);
  }
  
  public void setContactSet(ArrayOfLong value) {
    // The proxy is passed along with its address so it stays reachable while the native call runs.
    sessionJNI.ChatMsgExtensionRespData_contactSet_set(swigCPtr, this, ArrayOfLong.getCPtr(value), value);
  }
  
  public void setDirection(int value) {
    sessionJNI.ChatMsgExtensionRespData_direction_set(swigCPtr, this, value);
  }
  
  public void setEndTime(long value) {
    sessionJNI.ChatMsgExtensionRespData_endTime_set(swigCPtr, this, value);
  }
  
  public void setErrorMsg(String value) {
    sessionJNI.ChatMsgExtensionRespData_errorMsg_set(swigCPtr, this, value);
  }
  
  public void setMsgInstructions(ArrayOfChatMsgExtensionRespMsgInstructionData value) {
    sessionJNI.ChatMsgExtensionRespData_msgInstructions_set(swigCPtr, this, ArrayOfChatMsgExtensionRespMsgInstructionData.getCPtr(value), value);
  }
  
  public void setMsgReplySet(ArrayOfChatMsgExtensionRespMsgReplyData value) {
    sessionJNI.ChatMsgExtensionRespData_msgReplySet_set(swigCPtr, this, ArrayOfChatMsgExtensionRespMsgReplyData.getCPtr(value), value);
  }
  
  public void setStartTime(long value) {
    sessionJNI.ChatMsgExtensionRespData_startTime_set(swigCPtr, this, value);
  }
  
  public void setUid(long value) {
    sessionJNI.ChatMsgExtensionRespData_uid_set(swigCPtr, this, value);
  }
  
  public ChatMsgExtensionRespData() {
    // Passes true, so this wrapper owns the newly allocated native record and frees it on delete
    // or finalize.
    this(sessionJNI.new_ChatMsgExtensionRespData(), true);
  }
  
}
