/*
 * Java handle over a native reply record holding an int code and a staff info list, with every
 * field read and written through sessionJNI. The no-argument constructor allocates the record and
 * owns it. The two-argument constructor wraps an existing pointer and gives ChannelParam its
 * upcast view of it. delete frees this record first and then lets ChannelParam release its part.
 */
package com.baidu.hi.elveren;

public class CorpBatchGetStaffInfoAsyncReply extends ChannelParam {
  /**
   * Native address of the record; 0 once released, and getCPtr(null) also yields 0.
   */
  private transient long swigCPtr;

  public CorpBatchGetStaffInfoAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.CorpBatchGetStaffInfoAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(CorpBatchGetStaffInfoAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // swigCMemOwn is inherited from ChannelParam and is cleared before the native free, so a
      // second delete or a later finalize cannot free the record twice.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_CorpBatchGetStaffInfoAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.CorpBatchGetStaffInfoAsyncReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.CorpBatchGetStaffInfoAsyncReply_code_get(swigCPtr, this);
  }

  public void setInfoList(ArrayOfCorpStaffInfo value) {
    sessionJNI.CorpBatchGetStaffInfoAsyncReply_infoList_set(swigCPtr, this, ArrayOfCorpStaffInfo.getCPtr(value), value);
  }

  public ArrayOfCorpStaffInfo getInfoList() {
    long cPtr = sessionJNI.CorpBatchGetStaffInfoAsyncReply_infoList_get(swigCPtr, this);
    // A native pointer of 0 becomes null; any other value is wrapped with ownership false, so this
    // wrapper is not the one that frees it.
    return (cPtr == 0) ? null : new ArrayOfCorpStaffInfo(cPtr, false);
  }

  public CorpBatchGetStaffInfoAsyncReply() {
    this(sessionJNI.new_CorpBatchGetStaffInfoAsyncReply(), true);
  }

}
