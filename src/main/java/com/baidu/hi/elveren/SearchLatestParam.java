/*
 * Wraps a native request for latest search results that holds one SearchParam, forwarding all
 * field access to sessionJNI with the stored native address.
 */
package com.baidu.hi.elveren;

public class SearchLatestParam extends ChannelParam {
  public SearchLatestParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.SearchLatestParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(SearchLatestParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * Synchronized so that concurrent calls, such as an explicit delete racing finalize, cannot both
   * see the owned flag and free the same native object.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_SearchLatestParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setParam(SearchParam value) {
    sessionJNI.SearchLatestParam_param_set(swigCPtr, this, SearchParam.getCPtr(value), value);
  }

  public SearchParam getParam() {
    long cPtr = sessionJNI.SearchLatestParam_param_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SearchParam(cPtr, false);
  }

  private transient long swigCPtr;

  public SearchLatestParam() {
    this(sessionJNI.new_SearchLatestParam(), true);
  }

}
