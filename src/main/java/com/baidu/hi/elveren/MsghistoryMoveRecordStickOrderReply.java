/*
 * Wraps a native reply struct holding one int code, which is read and written through sessionJNI
 * via the stored address. The no-arg constructor allocates an owned struct, and delete frees it at
 * most once.
 */
package com.baidu.hi.elveren;

public class MsghistoryMoveRecordStickOrderReply extends ChannelParam {
  private transient long swigCPtr;

  public MsghistoryMoveRecordStickOrderReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsghistoryMoveRecordStickOrderReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsghistoryMoveRecordStickOrderReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Runs delete when the proxy is collected, so an owned struct that was never freed explicitly is
   * still released.
   */
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsghistoryMoveRecordStickOrderReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public int getCode() {
    return sessionJNI.MsghistoryMoveRecordStickOrderReply_code_get(swigCPtr, this);
  }

  public void setCode(int value) {
    sessionJNI.MsghistoryMoveRecordStickOrderReply_code_set(swigCPtr, this, value);
  }

  public MsghistoryMoveRecordStickOrderReply() {
    this(sessionJNI.new_MsghistoryMoveRecordStickOrderReply(), true);
  }

}
