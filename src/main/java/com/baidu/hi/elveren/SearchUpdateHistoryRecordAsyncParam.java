/*
 * Wraps a native parameter object holding one SearchHistoryRecord, which is set and read through
 * sessionJNI with the stored native address.
 */
package com.baidu.hi.elveren;

public class SearchUpdateHistoryRecordAsyncParam extends ChannelParam {
  public SearchUpdateHistoryRecordAsyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.SearchUpdateHistoryRecordAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(SearchUpdateHistoryRecordAsyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_SearchUpdateHistoryRecordAsyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setRecord(SearchHistoryRecord value) {
    sessionJNI.SearchUpdateHistoryRecordAsyncParam_record_set(swigCPtr, this, SearchHistoryRecord.getCPtr(value), value);
  }

  public SearchHistoryRecord getRecord() {
    long cPtr = sessionJNI.SearchUpdateHistoryRecordAsyncParam_record_get(swigCPtr, this);
    // Returns null for a zero native address; otherwise each call makes a new wrapper with
    // ownership false. Two calls therefore give distinct Java objects for the same address, and
    // deleting either leaves native memory alone.
    return (cPtr == 0) ? null : new SearchHistoryRecord(cPtr, false);
  }

  private transient long swigCPtr;

  public SearchUpdateHistoryRecordAsyncParam() {
    this(sessionJNI.new_SearchUpdateHistoryRecordAsyncParam(), true);
  }

}
