/*
 * Wraps a native record holding an int code behind a long pointer, forwarding getCode and setCode
 * to sessionJNI. The no-argument constructor allocates an owned record, and delete frees it once.
 */
package com.baidu.hi.elveren;

public class SearchClearHistoryRecordAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public SearchClearHistoryRecordAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.SearchClearHistoryRecordAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(SearchClearHistoryRecordAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership is cleared before the free and the pointer zeroed after it, so a finalize that
        // follows an explicit delete does nothing here.
        swigCMemOwn = false;
        sessionJNI.delete_SearchClearHistoryRecordAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.SearchClearHistoryRecordAsyncReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.SearchClearHistoryRecordAsyncReply_code_get(swigCPtr, this);
  }

  public SearchClearHistoryRecordAsyncReply() {
    this(sessionJNI.new_SearchClearHistoryRecordAsyncReply(), true);
  }

}
