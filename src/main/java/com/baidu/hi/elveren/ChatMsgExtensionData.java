/*
 * Wraps a native data object on its own, not as a ChannelParam subclass, so it holds both the
 * pointer and the ownership flag itself. Its fields are plain numbers (uid, chatType, direction,
 * startTime, endTime, chatId) and an array of extension data items. All of them are read and
 * written through sessionJNI. delete() frees the native object only while owned, then zeroes the
 * pointer; no parent cleanup exists to call. Getters for the array wrap the native pointer without
 * ownership.
 */
package com.baidu.hi.elveren;

public class ChatMsgExtensionData {
  private transient long swigCPtr;
  /**
   * Ownership flag: true only when this wrapper must free the native object in delete().
   */
  protected transient boolean swigCMemOwn;

  public ChatMsgExtensionData(long cPtr, boolean cMemoryOwn) {
    // No upcast is needed here because this class has no wrapper parent; the pointer is stored as
    // given.
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatMsgExtensionData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  /**
   * Synchronized so that concurrent calls, such as one from finalize() and an explicit delete(),
   * cannot both see a non-zero pointer and free twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatMsgExtensionData(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public long getUid() {
    return sessionJNI.ChatMsgExtensionData_uid_get(swigCPtr, this);
  }

  public void setUid(long value) {
    sessionJNI.ChatMsgExtensionData_uid_set(swigCPtr, this, value);
  }

  public int getChatType() {
    // chatType and direction are plain ints read from native fields.
    return sessionJNI.ChatMsgExtensionData_chatType_get(swigCPtr, this);
  }

  public void setChatType(int value) {
    sessionJNI.ChatMsgExtensionData_chatType_set(swigCPtr, this, value);
  }

  public int getDirection() {
    return sessionJNI.ChatMsgExtensionData_direction_get(swigCPtr, this);
  }

  public void setDirection(int value) {
    sessionJNI.ChatMsgExtensionData_direction_set(swigCPtr, this, value);
  }

  public long getStartTime() {
    return sessionJNI.ChatMsgExtensionData_startTime_get(swigCPtr, this);
  }

  public void setStartTime(long value) {
    sessionJNI.ChatMsgExtensionData_startTime_set(swigCPtr, this, value);
  }

  public long getEndTime() {
    return sessionJNI.ChatMsgExtensionData_endTime_get(swigCPtr, this);
  }

  public void setEndTime(long value) {
    sessionJNI.ChatMsgExtensionData_endTime_set(swigCPtr, this, value);
  }

  public ArrayOfChatMsgExtensionDataItem getMsgReply() {
    long cPtr = sessionJNI.ChatMsgExtensionData_msgReply_get(swigCPtr, this);
    // The item array wrapper is created with ownership false, or null is returned for a zero
    // pointer.
    return (cPtr == 0) ? null : new ArrayOfChatMsgExtensionDataItem(cPtr, false);
  }

  public void setMsgReply(ArrayOfChatMsgExtensionDataItem value) {
    sessionJNI.ChatMsgExtensionData_msgReply_set(swigCPtr, this, ArrayOfChatMsgExtensionDataItem.getCPtr(value), value);
  }

  public long getChatId() {
    return sessionJNI.ChatMsgExtensionData_chatId_get(swigCPtr, this);
  }

  public void setChatId(long value) {
    sessionJNI.ChatMsgExtensionData_chatId_set(swigCPtr, this, value);
  }

  public ChatMsgExtensionData() {
    // The no-argument constructor allocates a new native object and owns it.
    this(sessionJNI.new_ChatMsgExtensionData(), true);
  }
}
