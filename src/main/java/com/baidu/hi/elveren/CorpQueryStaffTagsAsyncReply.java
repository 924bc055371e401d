/*
 * Wraps the native reply struct for the async staff-tags query, exposing only the code field
 * through sessionJNI. It follows the same ownership rules as the other ChannelParam wrappers.
 */
package com.baidu.hi.elveren;

/**
 * CorpQueryStaffTagsAsync 异步接口应答
 */

public class CorpQueryStaffTagsAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public CorpQueryStaffTagsAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.CorpQueryStaffTagsAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(CorpQueryStaffTagsAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Gives garbage collection a path to free an owned struct that was never deleted by hand.
   * Because delete zeroes swigCPtr, the native free runs at most once.
   */
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_CorpQueryStaffTagsAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * 状态码
   */
   public int getCode() {
    return sessionJNI.CorpQueryStaffTagsAsyncReply_code_get(swigCPtr, this);
  }
   public void setCode(int value) {
    sessionJNI.CorpQueryStaffTagsAsyncReply_code_set(swigCPtr, this, value);
  }

  public CorpQueryStaffTagsAsyncReply() {
    this(sessionJNI.new_CorpQueryStaffTagsAsyncReply(), true);
  }

}
