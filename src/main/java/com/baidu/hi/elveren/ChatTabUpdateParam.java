/*
 * Wraps a native parameter object with a chat id, a chat type and a tab item; each accessor goes
 * straight to the native field through sessionJNI, passing this wrapper's pointer.
 */
package com.baidu.hi.elveren;

public class ChatTabUpdateParam extends ChannelParam {
  private transient long swigCPtr;
  
  /**
   * The parent gets the upcast pointer for its own use, while swigCPtr keeps the pointer for this
   * type.
   */
  public ChatTabUpdateParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatTabUpdateParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(ChatTabUpdateParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatTabUpdateParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  public void setChatId(long value) {
    sessionJNI.ChatTabUpdateParam_chatId_set(swigCPtr, this, value);
  }
  
  public long getChatId() {
    return sessionJNI.ChatTabUpdateParam_chatId_get(swigCPtr, this);
  }
  
  public void setChatType(int value) {
    sessionJNI.ChatTabUpdateParam_chatType_set(swigCPtr, this, value);
  }
  
  public int getChatType() {
    return sessionJNI.ChatTabUpdateParam_chatType_get(swigCPtr, this);
  }
  
  /**
   * A null tab is passed as pointer 0 through ChatTabItemT.getCPtr.
   */
  public void setTab(ChatTabItemT value) {
    sessionJNI.ChatTabUpdateParam_tab_set(swigCPtr, this, ChatTabItemT.getCPtr(value), value);
  }
  
  /**
   * The returned wrapper is built with ownership false, so deleting it never frees the native tab;
   * a 0 pointer gives null.
   */
  public ChatTabItemT getTab() {
    long cPtr = sessionJNI.ChatTabUpdateParam_tab_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ChatTabItemT(cPtr, false);
  }
  
  public ChatTabUpdateParam() {
    this(sessionJNI.new_ChatTabUpdateParam(), true);
  }
  
}
