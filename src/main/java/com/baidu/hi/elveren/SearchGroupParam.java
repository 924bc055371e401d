/*
 * Wraps a native group search request that holds a single SearchParam, passing the stored native
 * address to sessionJNI for every field access.
 */
package com.baidu.hi.elveren;

public class SearchGroupParam extends ChannelParam {
  public SearchGroupParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.SearchGroupParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(SearchGroupParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_SearchGroupParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setParam(SearchParam value) {
    // getCPtr turns a null argument into address 0, and the Java object itself is also passed to
    // the native setter alongside its address.
    sessionJNI.SearchGroupParam_param_set(swigCPtr, this, SearchParam.getCPtr(value), value);
  }

  public SearchParam getParam() {
    long cPtr = sessionJNI.SearchGroupParam_param_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SearchParam(cPtr, false);
  }

  private transient long swigCPtr;

  public SearchGroupParam() {
    this(sessionJNI.new_SearchGroupParam(), true);
  }

}
