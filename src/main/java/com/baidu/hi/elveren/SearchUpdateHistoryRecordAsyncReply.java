package com.baidu.hi.elveren;

public class SearchUpdateHistoryRecordAsyncReply extends ChannelParam {
  private transient long swigCPtr;
  
  public SearchUpdateHistoryRecordAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.SearchUpdateHistoryRecordAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(SearchUpdateHistoryRecordAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_SearchUpdateHistoryRecordAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  public void setCode(int value) {
    sessionJNI.SearchUpdateHistoryRecordAsyncReply_code_set(swigCPtr, this, value);
  }
  
  public int getCode() {
    return sessionJNI.SearchUpdateHistoryRecordAsyncReply_code_get(swigCPtr, this);
  }
  
  public SearchUpdateHistoryRecordAsyncReply() {
    this(sessionJNI.new_SearchUpdateHistoryRecordAsyncReply(), true);
  }
  
}
