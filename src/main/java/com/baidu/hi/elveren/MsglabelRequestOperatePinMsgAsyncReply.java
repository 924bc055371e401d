/*
 * Wraps a native reply record holding one reply code. The raw address is kept in swigCPtr, and a
 * second, upcast address is handed to ChannelParam.
 */
package com.baidu.hi.elveren;

public class MsglabelRequestOperatePinMsgAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public MsglabelRequestOperatePinMsgAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsglabelRequestOperatePinMsgAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsglabelRequestOperatePinMsgAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsglabelRequestOperatePinMsgAsyncReply(swigCPtr);
      }
      // Runs even when this wrapper does not own the record, so it stops using the address once
      // delete has been called.
      swigCPtr = 0;
    }
    // Called last, so the parent releases its part only after this level is done.
    super.delete();
  }

  public void setReplyCode(int value) {
    sessionJNI.MsglabelRequestOperatePinMsgAsyncReply_replyCode_set(swigCPtr, this, value);
  }

  public int getReplyCode() {
    return sessionJNI.MsglabelRequestOperatePinMsgAsyncReply_replyCode_get(swigCPtr, this);
  }

  public MsglabelRequestOperatePinMsgAsyncReply() {
    this(sessionJNI.new_MsglabelRequestOperatePinMsgAsyncReply(), true);
  }

}
