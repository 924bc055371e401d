/*
 * Wraps a handle to an object with one int result code, accessed through sessionJNI using
 * swigCPtr. It can be built around a new object it owns or around a supplied handle with a given
 * ownership flag. delete frees an owned object once before zeroing the handle and calling the
 * superclass delete.
 */
package com.baidu.hi.elveren;

public class MsghistoryAddSessionRecordAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public MsghistoryAddSessionRecordAsyncReply(long cPtr, boolean cMemoryOwn) {
    // The superclass keeps the upcast handle and this class keeps the raw one.
    super(sessionJNI.MsghistoryAddSessionRecordAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsghistoryAddSessionRecordAsyncReply obj) {
    if (obj == null) return 0;
    return obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Ownership is dropped before the free call and the handle is zeroed afterwards, so calling
    // delete again, or from finalize, frees nothing further.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsghistoryAddSessionRecordAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public int getCode() {
    return sessionJNI.MsghistoryAddSessionRecordAsyncReply_code_get(swigCPtr, this);
  }

  public void setCode(int value) {
    sessionJNI.MsghistoryAddSessionRecordAsyncReply_code_set(swigCPtr, this, value);
  }

  public MsghistoryAddSessionRecordAsyncReply() {
    this(sessionJNI.new_MsghistoryAddSessionRecordAsyncReply(), true);
  }

}
