/*
 * Wraps the native reply struct for the async staff-medals query as a ChannelParam subclass.
 * getCode and setCode go straight to the struct's code field through sessionJNI, and no Java-side
 * copy is kept.
 */
package com.baidu.hi.elveren;

/**
 * CorpQueryStaffMedalsAsync 异步接口应答
 */

public class CorpQueryStaffMedalsAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public CorpQueryStaffMedalsAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.CorpQueryStaffMedalsAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(CorpQueryStaffMedalsAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * The ownership flag is cleared before the native free, so a second delete, or the finalizer
   * after an explicit delete, skips the free. Zeroing swigCPtr afterwards stops this class from
   * reaching the freed struct again.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_CorpQueryStaffMedalsAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * 状态码
   */
   public int getCode() {
    return sessionJNI.CorpQueryStaffMedalsAsyncReply_code_get(swigCPtr, this);
  }
   public void setCode(int value) {
    sessionJNI.CorpQueryStaffMedalsAsyncReply_code_set(swigCPtr, this, value);
  }

  public CorpQueryStaffMedalsAsyncReply() {
    this(sessionJNI.new_CorpQueryStaffMedalsAsyncReply(), true);
  }

}
