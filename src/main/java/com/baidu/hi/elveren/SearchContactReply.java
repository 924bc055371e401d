/*
 * Wraps a native record holding an int code and a result string behind a long pointer. Each
 * accessor forwards the pointer and this object to sessionJNI, so values live only in the native
 * record.
 */
package com.baidu.hi.elveren;

public class SearchContactReply extends ChannelParam {
  private transient long swigCPtr;

  public SearchContactReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.SearchContactReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(SearchContactReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * Synchronized and guarded by the nonzero check, so repeated or concurrent delete and finalize
   * calls free an owned record at most once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_SearchContactReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.SearchContactReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.SearchContactReply_code_get(swigCPtr, this);
  }

  public void setResult(String value) {
    sessionJNI.SearchContactReply_result_set(swigCPtr, this, value);
  }

  public String getResult() {
    return sessionJNI.SearchContactReply_result_get(swigCPtr, this);
  }

  public SearchContactReply() {
    this(sessionJNI.new_SearchContactReply(), true);
  }

}
