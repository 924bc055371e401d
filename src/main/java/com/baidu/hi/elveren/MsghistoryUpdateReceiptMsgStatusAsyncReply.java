/*
 * Holds a native reply object that carries one integer code, read and written through sessionJNI
 * on the stored pointer. The no-argument constructor allocates and owns the native object. delete
 * frees it only when owned, then zeroes the pointer and calls the base class's delete.
 */
package com.baidu.hi.elveren;

public class MsghistoryUpdateReceiptMsgStatusAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public MsghistoryUpdateReceiptMsgStatusAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsghistoryUpdateReceiptMsgStatusAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsghistoryUpdateReceiptMsgStatusAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsghistoryUpdateReceiptMsgStatusAsyncReply(swigCPtr);
      }
      // Zeroing the pointer makes a later delete or finalize skip the native free.
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.MsghistoryUpdateReceiptMsgStatusAsyncReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.MsghistoryUpdateReceiptMsgStatusAsyncReply_code_get(swigCPtr, this);
  }

  public MsghistoryUpdateReceiptMsgStatusAsyncReply() {
    this(sessionJNI.new_MsghistoryUpdateReceiptMsgStatusAsyncReply(), true);
  }

}
