/*
 * Wraps a native reply object with a single integer code, accessed through sessionJNI on the
 * stored pointer. The no-argument constructor allocates and owns the native object.
 */
package com.baidu.hi.elveren;

public class MsghistoryUpdateSendFailedFlagAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public MsghistoryUpdateSendFailedFlagAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsghistoryUpdateSendFailedFlagAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsghistoryUpdateSendFailedFlagAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    // A pointer of 0 marks an object that was already released, so the native free is skipped but
    // the base delete still runs.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsghistoryUpdateSendFailedFlagAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.MsghistoryUpdateSendFailedFlagAsyncReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.MsghistoryUpdateSendFailedFlagAsyncReply_code_get(swigCPtr, this);
  }

  public MsghistoryUpdateSendFailedFlagAsyncReply() {
    this(sessionJNI.new_MsghistoryUpdateSendFailedFlagAsyncReply(), true);
  }

}
