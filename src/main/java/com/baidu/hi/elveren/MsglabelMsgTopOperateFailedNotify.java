/*
 * Wraps a native notification reporting a failed operation for a chat, carrying the chat id, chat
 * type and an integer error code. The values are read and written by address through native calls,
 * and freeing is governed by the ownership flag shared with the ChannelParam base.
 */
package com.baidu.hi.elveren;

public class MsglabelMsgTopOperateFailedNotify extends ChannelParam {
  private transient long swigCPtr;

  public MsglabelMsgTopOperateFailedNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsglabelMsgTopOperateFailedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsglabelMsgTopOperateFailedNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // Runs only when this wrapper owns the object, after the flag is cleared, so a second
        // delete cannot free it again.
        sessionJNI.delete_MsglabelMsgTopOperateFailedNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public long getChatId() {
    return sessionJNI.MsglabelMsgTopOperateFailedNotify_chatId_get(swigCPtr, this);
  }

  public int getChatType() {
    return sessionJNI.MsglabelMsgTopOperateFailedNotify_chatType_get(swigCPtr, this);
  }

  /**
   * Returns the error code as stored natively; the Java side does not interpret it.
   */
  public int getErrorCode() {
    return sessionJNI.MsglabelMsgTopOperateFailedNotify_errorCode_get(swigCPtr, this);
  }

  public void setChatId(long value) {
    sessionJNI.MsglabelMsgTopOperateFailedNotify_chatId_set(swigCPtr, this, value);
  }

  public void setChatType(int value) {
    sessionJNI.MsglabelMsgTopOperateFailedNotify_chatType_set(swigCPtr, this, value);
  }

  public void setErrorCode(int value) {
    sessionJNI.MsglabelMsgTopOperateFailedNotify_errorCode_set(swigCPtr, this, value);
  }

  public MsglabelMsgTopOperateFailedNotify() {
    // The no-argument form creates an owned native object whose fields start with whatever the
    // native constructor gives them.
    this(sessionJNI.new_MsglabelMsgTopOperateFailedNotify(), true);
  }

}
