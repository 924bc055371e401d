/*
 * Wraps a native request object carrying one SearchParam, which is reached through sessionJNI with
 * the stored native address. Cleanup goes through ChannelParam after this class's own native part
 * is released.
 */
package com.baidu.hi.elveren;

public class SearchGroupByCommentParam extends ChannelParam {
  public SearchGroupByCommentParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.SearchGroupByCommentParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(SearchGroupByCommentParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_SearchGroupByCommentParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setParam(SearchParam value) {
    sessionJNI.SearchGroupByCommentParam_param_set(swigCPtr, this, SearchParam.getCPtr(value), value);
  }

  public SearchParam getParam() {
    long cPtr = sessionJNI.SearchGroupByCommentParam_param_get(swigCPtr, this);
    // A zero address from native code becomes null; otherwise the wrapper is created with
    // ownership false, so deleting it never frees the native object.
    return (cPtr == 0) ? null : new SearchParam(cPtr, false);
  }

  private transient long swigCPtr;

  public SearchGroupByCommentParam() {
    this(sessionJNI.new_SearchGroupByCommentParam(), true);
  }

}
