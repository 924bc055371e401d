/*
 * Holds a chat id and chat type in a native object reached by address. The Java wrapper frees that
 * object only when it owns it, then passes cleanup to the ChannelParam base.
 */
package com.baidu.hi.elveren;

public class MsglabelLoadMsgTopParam extends ChannelParam {
  private transient long swigCPtr;

  public MsglabelLoadMsgTopParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsglabelLoadMsgTopParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsglabelLoadMsgTopParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  /**
   * Synchronized so that a finalizer thread and an explicit caller cannot both pass the ownership
   * check and free the same native object.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsglabelLoadMsgTopParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public long getChatId() {
    return sessionJNI.MsglabelLoadMsgTopParam_chatId_get(swigCPtr, this);
  }

  public int getChatType() {
    return sessionJNI.MsglabelLoadMsgTopParam_chatType_get(swigCPtr, this);
  }

  public void setChatId(long value) {
    sessionJNI.MsglabelLoadMsgTopParam_chatId_set(swigCPtr, this, value);
  }

  public void setChatType(int value) {
    sessionJNI.MsglabelLoadMsgTopParam_chatType_set(swigCPtr, this, value);
  }

  /**
   * Allocates a fresh native object and marks it owned, so an explicit delete or finalization
   * frees it.
   */
  public MsglabelLoadMsgTopParam() {
    this(sessionJNI.new_MsglabelLoadMsgTopParam(), true);
  }

}
