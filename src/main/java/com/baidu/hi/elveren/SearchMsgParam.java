/*
 * Wraps a native message search filter with a keyword, a begin and end time, a sender id and a
 * result count, each handled by a single sessionJNI call with the stored native address. It is a
 * standalone type holding its own ownership flag. SearchGlobalMsgParam stores one through
 * setSearchParam and returns non-owning wrappers of it from getSearchParam.
 */
package com.baidu.hi.elveren;

public class SearchMsgParam {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public SearchMsgParam(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SearchMsgParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_SearchMsgParam(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setKeyword(String value) {
    sessionJNI.SearchMsgParam_keyword_set(swigCPtr, this, value);
  }

  public String getKeyword() {
    return sessionJNI.SearchMsgParam_keyword_get(swigCPtr, this);
  }

  /**
   * Times pass to native code as raw longs, and no range or ordering between begin and end is
   * checked here.
   */
  public void setBeginTime(long value) {
    sessionJNI.SearchMsgParam_beginTime_set(swigCPtr, this, value);
  }

  public long getBeginTime() {
    return sessionJNI.SearchMsgParam_beginTime_get(swigCPtr, this);
  }

  public void setEndTime(long value) {
    sessionJNI.SearchMsgParam_endTime_set(swigCPtr, this, value);
  }

  public long getEndTime() {
    return sessionJNI.SearchMsgParam_endTime_get(swigCPtr, this);
  }

  public void setSender(long value) {
    sessionJNI.SearchMsgParam_sender_set(swigCPtr, this, value);
  }

  public long getSender() {
    return sessionJNI.SearchMsgParam_sender_get(swigCPtr, this);
  }

  public void setCount(int value) {
    sessionJNI.SearchMsgParam_count_set(swigCPtr, this, value);
  }

  public int getCount() {
    return sessionJNI.SearchMsgParam_count_get(swigCPtr, this);
  }

  public SearchMsgParam() {
    this(sessionJNI.new_SearchMsgParam(), true);
  }

}
