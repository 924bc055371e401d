/*
 * Wraps a native request object holding one long imid, as a ChannelParam subtype. Construction
 * with no arguments allocates and owns the native object, and delete() releases it once before
 * delegating to the base.
 */
package com.baidu.hi.elveren;

public class CorpQueryStaffEpsInfoParam extends ChannelParam {
  private transient long swigCPtr;

  public CorpQueryStaffEpsInfoParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.CorpQueryStaffEpsInfoParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(CorpQueryStaffEpsInfoParam obj) {
    // Static so a null reference can be converted; null yields address 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_CorpQueryStaffEpsInfoParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setImid(long value) {
    sessionJNI.CorpQueryStaffEpsInfoParam_imid_set(swigCPtr, this, value);
  }

  public long getImid() {
    return sessionJNI.CorpQueryStaffEpsInfoParam_imid_get(swigCPtr, this);
  }

  public CorpQueryStaffEpsInfoParam() {
    this(sessionJNI.new_CorpQueryStaffEpsInfoParam(), true);
  }

}
