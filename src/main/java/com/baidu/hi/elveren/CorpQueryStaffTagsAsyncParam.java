/*
 * Wraps the native parameter struct for the async staff-tags query, with email and imid fields.
 * Every accessor passes swigCPtr to sessionJNI, so values live only in native memory. delete
 * releases the struct only if this wrapper owns it.
 */
package com.baidu.hi.elveren;

/**
 * CorpQueryStaffTagsAsync 异步接口参数
 */

public class CorpQueryStaffTagsAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public CorpQueryStaffTagsAsyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.CorpQueryStaffTagsAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(CorpQueryStaffTagsAsyncParam obj) {
    // A null wrapper maps to address 0, so callers can hand a possibly null object to a native
    // call without checking it first.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_CorpQueryStaffTagsAsyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * 员工的邮箱
   */
   public String getEmail() {
    return sessionJNI.CorpQueryStaffTagsAsyncParam_email_get(swigCPtr, this);
  }
   public void setEmail(String value) {
    sessionJNI.CorpQueryStaffTagsAsyncParam_email_set(swigCPtr, this, value);
  }

  /**
   * 员工的imid
   */
   public long getImid() {
    return sessionJNI.CorpQueryStaffTagsAsyncParam_imid_get(swigCPtr, this);
  }
   public void setImid(long value) {
    sessionJNI.CorpQueryStaffTagsAsyncParam_imid_set(swigCPtr, this, value);
  }

  public CorpQueryStaffTagsAsyncParam() {
    // Allocates a fresh native struct and passes true, so this wrapper owns it and its delete or
    // finalizer frees it.
    this(sessionJNI.new_CorpQueryStaffTagsAsyncParam(), true);
  }

}
