/*
 * Wraps a native record holding an int tabType behind a long pointer. Accessors forward to
 * sessionJNI, and delete releases the record once, only if owned, before calling
 * ChannelParam.delete.
 */
package com.baidu.hi.elveren;

public class SearchClearHistoryRecordAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public SearchClearHistoryRecordAsyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.SearchClearHistoryRecordAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    // Kept apart from the upcast pointer given to the superclass, because this class's own
    // sessionJNI calls take the unconverted pointer.
    swigCPtr = cPtr;
  }

  public static long getCPtr(SearchClearHistoryRecordAsyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_SearchClearHistoryRecordAsyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setTabType(int value) {
    sessionJNI.SearchClearHistoryRecordAsyncParam_tabType_set(swigCPtr, this, value);
  }

  public int getTabType() {
    return sessionJNI.SearchClearHistoryRecordAsyncParam_tabType_get(swigCPtr, this);
  }

  public SearchClearHistoryRecordAsyncParam() {
    this(sessionJNI.new_SearchClearHistoryRecordAsyncParam(), true);
  }

}
