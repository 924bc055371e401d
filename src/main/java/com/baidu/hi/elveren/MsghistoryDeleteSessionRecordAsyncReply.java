/*
 * Wraps a handle to an object with one int result code, accessed through sessionJNI with swigCPtr.
 * The wrapper either creates and owns a new object or adopts a supplied handle. delete frees only
 * an owned object, once, before zeroing the handle and calling the superclass delete.
 */
package com.baidu.hi.elveren;

public class MsghistoryDeleteSessionRecordAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public MsghistoryDeleteSessionRecordAsyncReply(long cPtr, boolean cMemoryOwn) {
    // The superclass holds the upcast handle, while this class keeps the raw one.
    super(sessionJNI.MsghistoryDeleteSessionRecordAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsghistoryDeleteSessionRecordAsyncReply obj) {
    if (obj == null) return 0;
    return obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // The ownership flag is cleared before freeing, so a repeated delete or a finalize does not
      // free twice.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsghistoryDeleteSessionRecordAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public int getCode() {
    return sessionJNI.MsghistoryDeleteSessionRecordAsyncReply_code_get(swigCPtr, this);
  }

  public void setCode(int value) {
    sessionJNI.MsghistoryDeleteSessionRecordAsyncReply_code_set(swigCPtr, this, value);
  }

  public MsghistoryDeleteSessionRecordAsyncReply() {
    this(sessionJNI.new_MsghistoryDeleteSessionRecordAsyncReply(), true);
  }

}
