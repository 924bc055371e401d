/*
 * Asks for the tabs of one chat, identified by chat id and chat type, with both values read and
 * written directly in native memory.
 */
package com.baidu.hi.elveren;

/**
 * 会话Tab获取信息请求结构体
 *
 */
public class ChatTabGetInfoParam extends ChannelParam {
  private transient long swigCPtr;

  /**
   * Keeps the underived pointer for the field accessors and hands the upcast one to ChannelParam.
   */
  public ChatTabGetInfoParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatTabGetInfoParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatTabGetInfoParam obj) {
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
        sessionJNI.delete_ChatTabGetInfoParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setChatId(long value) {
    sessionJNI.ChatTabGetInfoParam_chatId_set(swigCPtr, this, value);
  }

  public long getChatId() {
    return sessionJNI.ChatTabGetInfoParam_chatId_get(swigCPtr, this);
  }

  public void setChatType(int value) {
    sessionJNI.ChatTabGetInfoParam_chatType_set(swigCPtr, this, value);
  }

  public int getChatType() {
    return sessionJNI.ChatTabGetInfoParam_chatType_get(swigCPtr, this);
  }

  /**
   * Allocates a new native request owned by this wrapper; the chat id and type are left to the
   * setters.
   */
  public ChatTabGetInfoParam() {
    this(sessionJNI.new_ChatTabGetInfoParam(), true);
  }

}
