/*
 * Requests a new order for the tabs of one chat, sending the chat id, chat type and the tabs as an
 * ArrayOfChatTabItemT, all stored in native memory. Like the other ChannelParam subclasses, it
 * keeps its own pointer next to the upcast base pointer. It frees its own native object before
 * calling the base delete.
 */
package com.baidu.hi.elveren;

/**
 * 会话Tab重新排序请求结构体
 *
 */
public class ChatTabReorderParam extends ChannelParam {
  private transient long swigCPtr;

  public ChatTabReorderParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatTabReorderParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatTabReorderParam obj) {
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
        sessionJNI.delete_ChatTabReorderParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setChatId(long value) {
    sessionJNI.ChatTabReorderParam_chatId_set(swigCPtr, this, value);
  }

  public long getChatId() {
    return sessionJNI.ChatTabReorderParam_chatId_get(swigCPtr, this);
  }

  public void setChatType(int value) {
    sessionJNI.ChatTabReorderParam_chatType_set(swigCPtr, this, value);
  }

  public int getChatType() {
    return sessionJNI.ChatTabReorderParam_chatType_get(swigCPtr, this);
  }

  public void setTabs(ArrayOfChatTabItemT value) {
    sessionJNI.ChatTabReorderParam_tabs_set(swigCPtr, this, ArrayOfChatTabItemT.getCPtr(value), value);
  }

  public ArrayOfChatTabItemT getTabs() {
    long cPtr = sessionJNI.ChatTabReorderParam_tabs_get(swigCPtr, this);
    // Returns a non-owning wrapper, or null if the native side returns 0; deleting it never frees
    // the array.
    return (cPtr == 0) ? null : new ArrayOfChatTabItemT(cPtr, false);
  }

  public ChatTabReorderParam() {
    this(sessionJNI.new_ChatTabReorderParam(), true);
  }

}
