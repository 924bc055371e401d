/*
 * Wraps a native record holding an int code behind a long pointer. getCode and setCode forward to
 * sessionJNI, and delete frees the record only when this object owns it.
 */
package com.baidu.hi.elveren;

public class SearchDeleteHistoryRecordAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public SearchDeleteHistoryRecordAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.SearchDeleteHistoryRecordAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(SearchDeleteHistoryRecordAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_SearchDeleteHistoryRecordAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    // Runs on every call, after this class has zeroed its pointer, even when there was nothing to
    // free here.
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.SearchDeleteHistoryRecordAsyncReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.SearchDeleteHistoryRecordAsyncReply_code_get(swigCPtr, this);
  }

  public SearchDeleteHistoryRecordAsyncReply() {
    this(sessionJNI.new_SearchDeleteHistoryRecordAsyncReply(), true);
  }

}
