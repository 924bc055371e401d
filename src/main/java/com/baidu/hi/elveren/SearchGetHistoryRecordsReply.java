/*
 * Wraps a native search-history reply holding a record array and a tab type, and every getter and
 * setter forwards to sessionJNI with the stored native address. The no-argument constructor
 * allocates and owns a new native object, while the two-argument constructor can wrap an existing
 * address without owning it.
 */
package com.baidu.hi.elveren;

public class SearchGetHistoryRecordsReply extends ChannelParam {
  public SearchGetHistoryRecordsReply(long cPtr, boolean cMemoryOwn) {
    // The base class receives the upcast address of the same native object, while swigCPtr keeps
    // this class's own address for field access.
    super(sessionJNI.SearchGetHistoryRecordsReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(SearchGetHistoryRecordsReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_SearchGetHistoryRecordsReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setRecords(ArrayOfSearchHistoryRecord value) {
    sessionJNI.SearchGetHistoryRecordsReply_records_set(swigCPtr, this, ArrayOfSearchHistoryRecord.getCPtr(value), value);
  }

  public ArrayOfSearchHistoryRecord getRecords() {
    long cPtr = sessionJNI.SearchGetHistoryRecordsReply_records_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfSearchHistoryRecord(cPtr, false);
  }

  public void setTabType(int value) {
    sessionJNI.SearchGetHistoryRecordsReply_tabType_set(swigCPtr, this, value);
  }

  public int getTabType() {
    return sessionJNI.SearchGetHistoryRecordsReply_tabType_get(swigCPtr, this);
  }

  private transient long swigCPtr;

  public SearchGetHistoryRecordsReply() {
    this(sessionJNI.new_SearchGetHistoryRecordsReply(), true);
  }

}
