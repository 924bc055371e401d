/*
 * Wraps a handle to an object with an int result code and a nested ArrayOfLastContactRecord. The
 * code is read and written directly through sessionJNI using swigCPtr, while the list getter and
 * setter exchange handles to the nested array object. Construction, ownership and delete follow
 * the shared pattern, so an owned object is freed once and its handle is then zeroed.
 */
package com.baidu.hi.elveren;

public class MsghistoryGetAllBlockPubaccountAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public MsghistoryGetAllBlockPubaccountAsyncReply(long cPtr, boolean cMemoryOwn) {
    // The upcast handle goes to the superclass and the raw handle stays here.
    super(sessionJNI.MsghistoryGetAllBlockPubaccountAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsghistoryGetAllBlockPubaccountAsyncReply obj) {
    if (obj == null) return 0;
    return obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Ownership is cleared before the free call, so finalize after an explicit delete frees
      // nothing more.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsghistoryGetAllBlockPubaccountAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public int getCode() {
    return sessionJNI.MsghistoryGetAllBlockPubaccountAsyncReply_code_get(swigCPtr, this);
  }

  public ArrayOfLastContactRecord getPubaccountList() {
    // If the handle is zero, the result is null. Otherwise each call builds a new
    // ArrayOfLastContactRecord wrapper with ownership false.
    long cPtr = sessionJNI.MsghistoryGetAllBlockPubaccountAsyncReply_pubaccountList_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfLastContactRecord(cPtr, false);
  }

  public void setCode(int value) {
    sessionJNI.MsghistoryGetAllBlockPubaccountAsyncReply_code_set(swigCPtr, this, value);
  }

  public void setPubaccountList(ArrayOfLastContactRecord value) {
    // The array's handle, taken via ArrayOfLastContactRecord.getCPtr, is passed along with the
    // wrapper.
    sessionJNI.MsghistoryGetAllBlockPubaccountAsyncReply_pubaccountList_set(swigCPtr, this, ArrayOfLastContactRecord.getCPtr(value), value);
  }

  public MsghistoryGetAllBlockPubaccountAsyncReply() {
    this(sessionJNI.new_MsghistoryGetAllBlockPubaccountAsyncReply(), true);
  }

}
