/*
 * Wraps a native record holding a chat id and chat type, which is read and written through
 * sessionJNI calls on the address kept in swigCPtr. An instance either wraps an existing address
 * or, when built with no arguments, a new native record that it owns. delete releases the record
 * at most once and then passes on to ChannelParam.
 */
package com.baidu.hi.elveren;

public class MsglabelPinMsgReadAckAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public MsglabelPinMsgReadAckAsyncParam(long cPtr, boolean cMemoryOwn) {
    // The parent gets the address returned by the upcast call, while this class keeps the raw cPtr
    // for its own accessor calls.
    super(sessionJNI.MsglabelPinMsgReadAckAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsglabelPinMsgReadAckAsyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsglabelPinMsgReadAckAsyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setChatId(long value) {
    sessionJNI.MsglabelPinMsgReadAckAsyncParam_chatId_set(swigCPtr, this, value);
  }

  public long getChatId() {
    return sessionJNI.MsglabelPinMsgReadAckAsyncParam_chatId_get(swigCPtr, this);
  }

  public void setChatType(int value) {
    sessionJNI.MsglabelPinMsgReadAckAsyncParam_chatType_set(swigCPtr, this, value);
  }

  public int getChatType() {
    return sessionJNI.MsglabelPinMsgReadAckAsyncParam_chatType_get(swigCPtr, this);
  }

  public MsglabelPinMsgReadAckAsyncParam() {
    this(sessionJNI.new_MsglabelPinMsgReadAckAsyncParam(), true);
  }

}
