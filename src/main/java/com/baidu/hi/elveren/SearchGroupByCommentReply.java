package com.baidu.hi.elveren;

/**
 * Wraps a native reply holding an integer code and a result string, both passed straight through
 * sessionJNI calls keyed by the native address.
 */
public class SearchGroupByCommentReply extends ChannelParam {
  public SearchGroupByCommentReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.SearchGroupByCommentReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(SearchGroupByCommentReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_SearchGroupByCommentReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    // This runs whether or not this wrapper owned native memory, so the base class always gets its
    // own delete call.
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.SearchGroupByCommentReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.SearchGroupByCommentReply_code_get(swigCPtr, this);
  }

  public void setResult(String value) {
    sessionJNI.SearchGroupByCommentReply_result_set(swigCPtr, this, value);
  }

  public String getResult() {
    return sessionJNI.SearchGroupByCommentReply_result_get(swigCPtr, this);
  }

  private transient long swigCPtr;

  public SearchGroupByCommentReply() {
    // Creates a fresh native object and marks it as owned, so delete or finalize on this wrapper
    // frees it.
    this(sessionJNI.new_SearchGroupByCommentReply(), true);
  }

}
