package com.baidu.hi.elveren;

public class SearchUpdateHistoryRecordParam extends ChannelParam {
  private transient long swigCPtr;
  
  public SearchUpdateHistoryRecordParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.SearchUpdateHistoryRecordParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(SearchUpdateHistoryRecordParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_SearchUpdateHistoryRecordParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  public void setRecord(SearchHistoryRecord value) {
    sessionJNI.SearchUpdateHistoryRecordParam_record_set(swigCPtr, this, SearchHistoryRecord.getCPtr(value), value);
  }
  
  public SearchHistoryRecord getRecord() {
    long cPtr = sessionJNI.SearchUpdateHistoryRecordParam_record_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SearchHistoryRecord(cPtr, false);
  }
  
  public SearchUpdateHistoryRecordParam() {
    this(sessionJNI.new_SearchUpdateHistoryRecordParam(), true);
  }
  
}
