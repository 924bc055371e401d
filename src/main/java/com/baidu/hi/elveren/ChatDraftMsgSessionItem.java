/*
 * Holds an int chat type and a long chat id behind a long pointer, accessed only through
 * sessionJNI calls; the no-argument constructor allocates and owns it, and delete() frees it once.
 */
package com.baidu.hi.elveren;

public class ChatDraftMsgSessionItem {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public ChatDraftMsgSessionItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatDraftMsgSessionItem obj) {
    // A null item maps to 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatDraftMsgSessionItem(swigCPtr);
      }
      // Zeroing the pointer even when it is not owned means every later call passes 0, and a
      // repeat delete() does nothing.
      swigCPtr = 0;
    }
  }

  public void setChatType(int value) {
    sessionJNI.ChatDraftMsgSessionItem_chatType_set(swigCPtr, this, value);
  }

  public int getChatType() {
    return sessionJNI.ChatDraftMsgSessionItem_chatType_get(swigCPtr, this);
  }

  public void setChatId(long value) {
    sessionJNI.ChatDraftMsgSessionItem_chatId_set(swigCPtr, this, value);
  }

  public long getChatId() {
    return sessionJNI.ChatDraftMsgSessionItem_chatId_get(swigCPtr, this);
  }

  public ChatDraftMsgSessionItem() {
    this(sessionJNI.new_ChatDraftMsgSessionItem(), true);
  }

}
