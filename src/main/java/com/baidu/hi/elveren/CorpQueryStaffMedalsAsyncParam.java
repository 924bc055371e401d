/*
 * Wraps a native request struct for the async staff-medals query. The object keeps the struct's
 * address in swigCPtr, while the ChannelParam base is built from the upcast address. getImid and
 * setImid read and write the struct's imid field through sessionJNI on every call. delete frees
 * the struct only when this wrapper owns it, and then runs the base cleanup.
 */
package com.baidu.hi.elveren;

/**
 * CorpQueryStaffMedalsAsync 异步接口参数
 */

public class CorpQueryStaffMedalsAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public CorpQueryStaffMedalsAsyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.CorpQueryStaffMedalsAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(CorpQueryStaffMedalsAsyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_CorpQueryStaffMedalsAsyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * 员工的imid
   */
   public long getImid() {
    return sessionJNI.CorpQueryStaffMedalsAsyncParam_imid_get(swigCPtr, this);
  }
   public void setImid(long value) {
    sessionJNI.CorpQueryStaffMedalsAsyncParam_imid_set(swigCPtr, this, value);
  }

  public CorpQueryStaffMedalsAsyncParam() {
    this(sessionJNI.new_CorpQueryStaffMedalsAsyncParam(), true);
  }

}
