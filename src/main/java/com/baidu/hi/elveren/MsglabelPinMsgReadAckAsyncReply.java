/*
 * Wraps a native reply record holding one integer reply code, which is read and written through
 * sessionJNI using swigCPtr.
 */
package com.baidu.hi.elveren;

public class MsglabelPinMsgReadAckAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public MsglabelPinMsgReadAckAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsglabelPinMsgReadAckAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsglabelPinMsgReadAckAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // The flag is cleared before the native delete, so a second call, from finalize or another
      // thread, never frees the record twice.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsglabelPinMsgReadAckAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setReplyCode(int value) {
    sessionJNI.MsglabelPinMsgReadAckAsyncReply_replyCode_set(swigCPtr, this, value);
  }

  public int getReplyCode() {
    return sessionJNI.MsglabelPinMsgReadAckAsyncReply_replyCode_get(swigCPtr, this);
  }

  /**
   * Passing true makes this wrapper own the new record, so its delete frees it.
   */
  public MsglabelPinMsgReadAckAsyncReply() {
    this(sessionJNI.new_MsglabelPinMsgReadAckAsyncReply(), true);
  }

}
