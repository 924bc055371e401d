/*
 * Wraps a native record holding an int tabType behind a long pointer. getTabType and setTabType
 * forward to sessionJNI, and delete releases an owned record once before calling
 * ChannelParam.delete.
 */
package com.baidu.hi.elveren;

public class SearchClearHistoryRecordParam extends ChannelParam {
  private transient long swigCPtr;

  public SearchClearHistoryRecordParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.SearchClearHistoryRecordParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(SearchClearHistoryRecordParam obj) {
    // Returns 0 for null, so a missing parameter is passed on as a zero pointer.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    // Runs delete on garbage collection, so an owned record is released even without an explicit
    // delete.
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_SearchClearHistoryRecordParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setTabType(int value) {
    sessionJNI.SearchClearHistoryRecordParam_tabType_set(swigCPtr, this, value);
  }

  public int getTabType() {
    return sessionJNI.SearchClearHistoryRecordParam_tabType_get(swigCPtr, this);
  }

  public SearchClearHistoryRecordParam() {
    this(sessionJNI.new_SearchClearHistoryRecordParam(), true);
  }

}
