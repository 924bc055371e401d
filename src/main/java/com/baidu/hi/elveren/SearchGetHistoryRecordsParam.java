/*
 * Wraps a native record holding an int count and an int tabType behind a long pointer. Accessors
 * forward to sessionJNI and store nothing in Java, and delete frees an owned record once.
 */
package com.baidu.hi.elveren;

public class SearchGetHistoryRecordsParam extends ChannelParam {
  private transient long swigCPtr;

  public SearchGetHistoryRecordsParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.SearchGetHistoryRecordsParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(SearchGetHistoryRecordsParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * Because the pointer is zeroed inside the nonzero check, later calls skip straight to
   * ChannelParam.delete.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_SearchGetHistoryRecordsParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCount(int value) {
    sessionJNI.SearchGetHistoryRecordsParam_count_set(swigCPtr, this, value);
  }

  public int getCount() {
    return sessionJNI.SearchGetHistoryRecordsParam_count_get(swigCPtr, this);
  }

  public void setTabType(int value) {
    sessionJNI.SearchGetHistoryRecordsParam_tabType_set(swigCPtr, this, value);
  }

  public int getTabType() {
    return sessionJNI.SearchGetHistoryRecordsParam_tabType_get(swigCPtr, this);
  }

  public SearchGetHistoryRecordsParam() {
    // Allocates a record and passes true, so this object owns it.
    this(sessionJNI.new_SearchGetHistoryRecordsParam(), true);
  }

}
