/*
 * Wraps a native record with a chat id and chat type. Each accessor passes swigCPtr to sessionJNI,
 * and delete frees the record only when this wrapper owns it.
 */
package com.baidu.hi.elveren;

public class MsglabelPinMsgReadAckParam extends ChannelParam {
  private transient long swigCPtr;

  public MsglabelPinMsgReadAckParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsglabelPinMsgReadAckParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * Yields 0 for a null argument, so an absent object is passed on as a null address.
   */
  public static long getCPtr(MsglabelPinMsgReadAckParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsglabelPinMsgReadAckParam(swigCPtr);
      }
      // Zeroing the address makes later delete calls, including the one from finalize, skip the
      // native delete.
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setChatId(long value) {
    sessionJNI.MsglabelPinMsgReadAckParam_chatId_set(swigCPtr, this, value);
  }

  public long getChatId() {
    return sessionJNI.MsglabelPinMsgReadAckParam_chatId_get(swigCPtr, this);
  }

  public void setChatType(int value) {
    sessionJNI.MsglabelPinMsgReadAckParam_chatType_set(swigCPtr, this, value);
  }

  public int getChatType() {
    return sessionJNI.MsglabelPinMsgReadAckParam_chatType_get(swigCPtr, this);
  }

  public MsglabelPinMsgReadAckParam() {
    this(sessionJNI.new_MsglabelPinMsgReadAckParam(), true);
  }

}
