/*
 * Wraps a native global message search request made of a SearchMsgParam and an array of session
 * ids. Fields are read and written only through sessionJNI using the stored native address. delete
 * frees the native object only if this wrapper owns it, then runs ChannelParam's own cleanup.
 */
package com.baidu.hi.elveren;

public class SearchGlobalMsgParam extends ChannelParam {
  public SearchGlobalMsgParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.SearchGlobalMsgParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(SearchGlobalMsgParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    // swigCPtr is zeroed after the first call, so repeated delete calls, including the one from
    // finalize, do not free the native object twice.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_SearchGlobalMsgParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setSearchParam(SearchMsgParam value) {
    sessionJNI.SearchGlobalMsgParam_searchParam_set(swigCPtr, this, SearchMsgParam.getCPtr(value), value);
  }

  public SearchMsgParam getSearchParam() {
    long cPtr = sessionJNI.SearchGlobalMsgParam_searchParam_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SearchMsgParam(cPtr, false);
  }

  public void setFilterSessions(ArrayOfSessionId value) {
    sessionJNI.SearchGlobalMsgParam_filterSessions_set(swigCPtr, this, ArrayOfSessionId.getCPtr(value), value);
  }

  public ArrayOfSessionId getFilterSessions() {
    long cPtr = sessionJNI.SearchGlobalMsgParam_filterSessions_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfSessionId(cPtr, false);
  }

  private transient long swigCPtr;

  public SearchGlobalMsgParam() {
    this(sessionJNI.new_SearchGlobalMsgParam(), true);
  }

}
