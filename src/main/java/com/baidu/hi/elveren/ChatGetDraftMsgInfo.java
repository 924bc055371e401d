/*
 * Holds an int chat type and a long chat id behind a long pointer, read and written through
 * sessionJNI; the default constructor allocates and owns it, and delete() frees owned memory once.
 */
package com.baidu.hi.elveren;

public class ChatGetDraftMsgInfo {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  /**
   * Adopts the pointer as given; the ownership flag decides whether delete() will free it.
   */
  public ChatGetDraftMsgInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatGetDraftMsgInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatGetDraftMsgInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setChatType(int value) {
    sessionJNI.ChatGetDraftMsgInfo_chatType_set(swigCPtr, this, value);
  }

  public int getChatType() {
    return sessionJNI.ChatGetDraftMsgInfo_chatType_get(swigCPtr, this);
  }

  public void setChatId(long value) {
    sessionJNI.ChatGetDraftMsgInfo_chatId_set(swigCPtr, this, value);
  }

  public long getChatId() {
    return sessionJNI.ChatGetDraftMsgInfo_chatId_get(swigCPtr, this);
  }

  /**
   * Passing true makes this wrapper responsible for freeing the newly allocated memory.
   */
  public ChatGetDraftMsgInfo() {
    this(sessionJNI.new_ChatGetDraftMsgInfo(), true);
  }

}
