/*
 * Holds a request to delete one chat tab, naming the chat by id and type and the tab by tabId, all
 * stored in a native object reached through swigCPtr.
 */
package com.baidu.hi.elveren;

/**
 * 会话Tab删除请求结构体
 *
 */
public class ChatTabDeleteParam extends ChannelParam {
  private transient long swigCPtr;

  public ChatTabDeleteParam(long cPtr, boolean cMemoryOwn) {
    // The base class gets the pointer converted by the upcast call, while this class keeps the
    // original for its own field accessors; both refer to the same native object.
    super(sessionJNI.ChatTabDeleteParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatTabDeleteParam obj) {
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
        sessionJNI.delete_ChatTabDeleteParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setChatId(long value) {
    sessionJNI.ChatTabDeleteParam_chatId_set(swigCPtr, this, value);
  }

  public long getChatId() {
    return sessionJNI.ChatTabDeleteParam_chatId_get(swigCPtr, this);
  }

  public void setChatType(int value) {
    sessionJNI.ChatTabDeleteParam_chatType_set(swigCPtr, this, value);
  }

  public int getChatType() {
    return sessionJNI.ChatTabDeleteParam_chatType_get(swigCPtr, this);
  }

  public void setTabId(long value) {
    sessionJNI.ChatTabDeleteParam_tabId_set(swigCPtr, this, value);
  }

  public long getTabId() {
    return sessionJNI.ChatTabDeleteParam_tabId_get(swigCPtr, this);
  }

  public ChatTabDeleteParam() {
    this(sessionJNI.new_ChatTabDeleteParam(), true);
  }

}
