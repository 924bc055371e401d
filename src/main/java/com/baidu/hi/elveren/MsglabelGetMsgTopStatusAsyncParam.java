/*
 * Wraps a native message-top status request carrying chatId, chatType and sBasemsgid, all read and
 * written through sessionJNI on swigCPtr. Ownership follows the constructor flag: the no-argument
 * constructor owns the native object, while the (cPtr, cMemoryOwn) constructor lets a caller wrap
 * an existing object with or without taking it over.
 */
package com.baidu.hi.elveren;

public class MsglabelGetMsgTopStatusAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public MsglabelGetMsgTopStatusAsyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsglabelGetMsgTopStatusAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsglabelGetMsgTopStatusAsyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsglabelGetMsgTopStatusAsyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * Finalization calls the same delete(), so for a wrapper already deleted by hand it only repeats
   * the base class step.
   */
  public void finalize() {
    delete();
  }

  public long getChatId() {
    return sessionJNI.MsglabelGetMsgTopStatusAsyncParam_chatId_get(swigCPtr, this);
  }

  public int getChatType() {
    return sessionJNI.MsglabelGetMsgTopStatusAsyncParam_chatType_get(swigCPtr, this);
  }

  public long getSBasemsgid() {
    return sessionJNI.MsglabelGetMsgTopStatusAsyncParam_sBasemsgid_get(swigCPtr, this);
  }

  public void setChatId(long value) {
    sessionJNI.MsglabelGetMsgTopStatusAsyncParam_chatId_set(swigCPtr, this, value);
  }

  public void setChatType(int value) {
    sessionJNI.MsglabelGetMsgTopStatusAsyncParam_chatType_set(swigCPtr, this, value);
  }

  public void setSBasemsgid(long value) {
    sessionJNI.MsglabelGetMsgTopStatusAsyncParam_sBasemsgid_set(swigCPtr, this, value);
  }

  public MsglabelGetMsgTopStatusAsyncParam() {
    this(sessionJNI.new_MsglabelGetMsgTopStatusAsyncParam(), true);
  }

}
