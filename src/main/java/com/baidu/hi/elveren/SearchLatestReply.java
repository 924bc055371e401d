/*
 * Wraps a native reply for latest search results that carries an integer code and a result string,
 * read and written by sessionJNI calls keyed by the native address.
 */
package com.baidu.hi.elveren;

public class SearchLatestReply extends ChannelParam {
  public SearchLatestReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.SearchLatestReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * Lets other wrappers pass this object to native code, and a null argument yields address 0
   * instead of throwing.
   */
  public static long getCPtr(SearchLatestReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_SearchLatestReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.SearchLatestReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.SearchLatestReply_code_get(swigCPtr, this);
  }

  public void setResult(String value) {
    sessionJNI.SearchLatestReply_result_set(swigCPtr, this, value);
  }

  public String getResult() {
    return sessionJNI.SearchLatestReply_result_get(swigCPtr, this);
  }

  private transient long swigCPtr;

  public SearchLatestReply() {
    this(sessionJNI.new_SearchLatestReply(), true);
  }

}
