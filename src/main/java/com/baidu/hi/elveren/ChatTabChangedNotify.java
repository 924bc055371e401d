/*
 * Wraps a native chat tab change notification that extends ChannelParam, exposing the chat id,
 * chat type and tab array through native get and set calls keyed by swigCPtr. The constructor
 * upcasts the pointer for the base class while keeping its own. Delete frees the native object
 * before handing off to the base class.
 */
package com.baidu.hi.elveren;

/**
 * 会话Tab变更通知结构体
 *
 */
public class ChatTabChangedNotify extends ChannelParam {
  private transient long swigCPtr;

  public ChatTabChangedNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatTabChangedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatTabChangedNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public void finalize() {
    delete();
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatTabChangedNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setChatId(long value) {
    sessionJNI.ChatTabChangedNotify_chatId_set(swigCPtr, this, value);
  }

  public long getChatId() {
    return sessionJNI.ChatTabChangedNotify_chatId_get(swigCPtr, this);
  }

  public void setChatType(int value) {
    sessionJNI.ChatTabChangedNotify_chatType_set(swigCPtr, this, value);
  }

  public int getChatType() {
    return sessionJNI.ChatTabChangedNotify_chatType_get(swigCPtr, this);
  }

  public void setTabs(ArrayOfChatTabItemT value) {
    sessionJNI.ChatTabChangedNotify_tabs_set(swigCPtr, this, ArrayOfChatTabItemT.getCPtr(value), value);
  }

  public ArrayOfChatTabItemT getTabs() {
    // Returns a non-owning view of the tab array, or null when the native side returns 0. It never
    // frees the array, so it depends on the native object staying alive.
    long cPtr = sessionJNI.ChatTabChangedNotify_tabs_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfChatTabItemT(cPtr, false);
  }

  public ChatTabChangedNotify() {
    this(sessionJNI.new_ChatTabChangedNotify(), true);
  }

}
