/*
 * Wraps a native message-top request carrying chatId, chatType and a filterSelfBlocked flag, which
 * sessionJNI reads and writes directly on the native object. Setters change native state at once,
 * so they take effect only while swigCPtr is still nonzero.
 */
package com.baidu.hi.elveren;

public class MsglabelGetMsgTopAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public MsglabelGetMsgTopAsyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsglabelGetMsgTopAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsglabelGetMsgTopAsyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsglabelGetMsgTopAsyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public long getChatId() {
    // Passing this along with the raw pointer keeps the wrapper reachable for the length of the
    // native call, so finalize() cannot run delete() while the call is still using the object.
    return sessionJNI.MsglabelGetMsgTopAsyncParam_chatId_get(swigCPtr, this);
  }

  public int getChatType() {
    return sessionJNI.MsglabelGetMsgTopAsyncParam_chatType_get(swigCPtr, this);
  }

  public boolean getFilterSelfBlocked() {
    return sessionJNI.MsglabelGetMsgTopAsyncParam_filterSelfBlocked_get(swigCPtr, this);
  }

  public void setChatId(long value) {
    sessionJNI.MsglabelGetMsgTopAsyncParam_chatId_set(swigCPtr, this, value);
  }

  public void setChatType(int value) {
    sessionJNI.MsglabelGetMsgTopAsyncParam_chatType_set(swigCPtr, this, value);
  }

  public void setFilterSelfBlocked(boolean value) {
    sessionJNI.MsglabelGetMsgTopAsyncParam_filterSelfBlocked_set(swigCPtr, this, value);
  }

  public MsglabelGetMsgTopAsyncParam() {
    this(sessionJNI.new_MsglabelGetMsgTopAsyncParam(), true);
  }

}
