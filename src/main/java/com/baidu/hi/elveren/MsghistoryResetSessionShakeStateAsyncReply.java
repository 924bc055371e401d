/*
 * Wraps a native reply with one int code for the asynchronous shake state reset, read and written
 * through sessionJNI by address and freed once in delete when owned.
 */
package com.baidu.hi.elveren;

public class MsghistoryResetSessionShakeStateAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public MsghistoryResetSessionShakeStateAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsghistoryResetSessionShakeStateAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * Static so that a null proxy can be turned into address 0 for native calls.
   */
  public static long getCPtr(MsghistoryResetSessionShakeStateAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsghistoryResetSessionShakeStateAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public int getCode() {
    return sessionJNI.MsghistoryResetSessionShakeStateAsyncReply_code_get(swigCPtr, this);
  }

  public void setCode(int value) {
    sessionJNI.MsghistoryResetSessionShakeStateAsyncReply_code_set(swigCPtr, this, value);
  }

  public MsghistoryResetSessionShakeStateAsyncReply() {
    // Allocates a fresh native reply and takes ownership of it.
    this(sessionJNI.new_MsghistoryResetSessionShakeStateAsyncReply(), true);
  }

}
