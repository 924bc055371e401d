/*
 * Wraps a native message-top status request for the synchronous path, with chatId, chatType and
 * sBasemsgid fields matching the asynchronous request. Setters write straight into native memory
 * and getters read it back, so a value that has been set is visible to native code at once.
 */
package com.baidu.hi.elveren;

public class MsglabelGetMsgTopStatusParam extends ChannelParam {
  private transient long swigCPtr;

  public MsglabelGetMsgTopStatusParam(long cPtr, boolean cMemoryOwn) {
    // The base class needs the pointer converted to its own type by SWIGUpcast, which can differ
    // from cPtr, while swigCPtr keeps the unconverted value.
    super(sessionJNI.MsglabelGetMsgTopStatusParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsglabelGetMsgTopStatusParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsglabelGetMsgTopStatusParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public long getChatId() {
    return sessionJNI.MsglabelGetMsgTopStatusParam_chatId_get(swigCPtr, this);
  }

  public int getChatType() {
    return sessionJNI.MsglabelGetMsgTopStatusParam_chatType_get(swigCPtr, this);
  }

  public long getSBasemsgid() {
    return sessionJNI.MsglabelGetMsgTopStatusParam_sBasemsgid_get(swigCPtr, this);
  }

  public void setChatId(long value) {
    sessionJNI.MsglabelGetMsgTopStatusParam_chatId_set(swigCPtr, this, value);
  }

  public void setChatType(int value) {
    sessionJNI.MsglabelGetMsgTopStatusParam_chatType_set(swigCPtr, this, value);
  }

  public void setSBasemsgid(long value) {
    sessionJNI.MsglabelGetMsgTopStatusParam_sBasemsgid_set(swigCPtr, this, value);
  }

  public MsglabelGetMsgTopStatusParam() {
    this(sessionJNI.new_MsglabelGetMsgTopStatusParam(), true);
  }

}
