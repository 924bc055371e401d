/*
 * Wraps a native object that holds a chat id and a chat type, and reads and writes both fields
 * through native accessor calls at a stored address. The ChannelParam base gets an upcast form of
 * the same address, and delete releases this layer before the base.
 */
package com.baidu.hi.elveren;

public class MsglabelLoadMsgTopAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public MsglabelLoadMsgTopAsyncParam(long cPtr, boolean cMemoryOwn) {
    // The base receives the address as converted by the upcast call, while this class keeps the
    // raw address for its own field accessors.
    super(sessionJNI.MsglabelLoadMsgTopAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsglabelLoadMsgTopAsyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    // A zero address means delete already ran here, so the native free is skipped.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsglabelLoadMsgTopAsyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public long getChatId() {
    return sessionJNI.MsglabelLoadMsgTopAsyncParam_chatId_get(swigCPtr, this);
  }

  public int getChatType() {
    return sessionJNI.MsglabelLoadMsgTopAsyncParam_chatType_get(swigCPtr, this);
  }

  public void setChatId(long value) {
    sessionJNI.MsglabelLoadMsgTopAsyncParam_chatId_set(swigCPtr, this, value);
  }

  public void setChatType(int value) {
    sessionJNI.MsglabelLoadMsgTopAsyncParam_chatType_set(swigCPtr, this, value);
  }

  public MsglabelLoadMsgTopAsyncParam() {
    this(sessionJNI.new_MsglabelLoadMsgTopAsyncParam(), true);
  }

}
