/*
 * Wraps a native group search reply with an integer code and a result string, and each accessor is
 * a single sessionJNI call using the stored native address.
 */
package com.baidu.hi.elveren;

public class SearchGroupReply extends ChannelParam {
  public SearchGroupReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.SearchGroupReply_SWIGUpcast(cPtr), cMemoryOwn);
    // This is set after super returns because the base constructor receives the upcast address,
    // while this class needs the original address for its own fields.
    swigCPtr = cPtr;
  }

  public static long getCPtr(SearchGroupReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_SearchGroupReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.SearchGroupReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.SearchGroupReply_code_get(swigCPtr, this);
  }

  public void setResult(String value) {
    sessionJNI.SearchGroupReply_result_set(swigCPtr, this, value);
  }

  public String getResult() {
    return sessionJNI.SearchGroupReply_result_get(swigCPtr, this);
  }

  private transient long swigCPtr;

  public SearchGroupReply() {
    this(sessionJNI.new_SearchGroupReply(), true);
  }

}
