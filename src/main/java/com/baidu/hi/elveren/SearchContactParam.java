/*
 * Wraps a native record whose only field is a nested SearchParam, reached through a long pointer.
 * setParam passes both the nested record's pointer and the Java object to sessionJNI.
 */
package com.baidu.hi.elveren;

public class SearchContactParam extends ChannelParam {
  private transient long swigCPtr;

  public SearchContactParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.SearchContactParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(SearchContactParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_SearchContactParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setParam(SearchParam value) {
    sessionJNI.SearchContactParam_param_set(swigCPtr, this, SearchParam.getCPtr(value), value);
  }

  public SearchParam getParam() {
    long cPtr = sessionJNI.SearchContactParam_param_get(swigCPtr, this);
    // A zero pointer gives null; otherwise the nested record is wrapped with ownership false, so
    // the wrapper is not marked as owning it.
    return (cPtr == 0) ? null : new SearchParam(cPtr, false);
  }

  public SearchContactParam() {
    this(sessionJNI.new_SearchContactParam(), true);
  }

}
