/*
 * Wraps a native message-top query request with chatId, chatType and filterSelfBlocked, the same
 * fields as the asynchronous request. Each getter and setter is a single sessionJNI call on
 * swigCPtr, so no field values are cached on the Java side.
 */
package com.baidu.hi.elveren;

public class MsglabelGetMsgTopParam extends ChannelParam {
  private transient long swigCPtr;

  public MsglabelGetMsgTopParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsglabelGetMsgTopParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsglabelGetMsgTopParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsglabelGetMsgTopParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    // super.delete() runs even when this wrapper did not own the memory or was already deleted, so
    // the base part gets its own cleanup step on every call.
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public long getChatId() {
    return sessionJNI.MsglabelGetMsgTopParam_chatId_get(swigCPtr, this);
  }

  public int getChatType() {
    return sessionJNI.MsglabelGetMsgTopParam_chatType_get(swigCPtr, this);
  }

  public boolean getFilterSelfBlocked() {
    return sessionJNI.MsglabelGetMsgTopParam_filterSelfBlocked_get(swigCPtr, this);
  }

  public void setChatId(long value) {
    sessionJNI.MsglabelGetMsgTopParam_chatId_set(swigCPtr, this, value);
  }

  public void setChatType(int value) {
    sessionJNI.MsglabelGetMsgTopParam_chatType_set(swigCPtr, this, value);
  }

  public void setFilterSelfBlocked(boolean value) {
    sessionJNI.MsglabelGetMsgTopParam_filterSelfBlocked_set(swigCPtr, this, value);
  }

  public MsglabelGetMsgTopParam() {
    this(sessionJNI.new_MsglabelGetMsgTopParam(), true);
  }

}
