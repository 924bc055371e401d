/*
 * Wraps a native request object carrying a single long imid, as a ChannelParam subtype; the base
 * wrapper is built from the upcast address while this class keeps the original for its field
 * accessors.
 */
package com.baidu.hi.elveren;

public class CorpQueryStaffEpsInfoAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public CorpQueryStaffEpsInfoAsyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.CorpQueryStaffEpsInfoAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(CorpQueryStaffEpsInfoAsyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_CorpQueryStaffEpsInfoAsyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    // Called outside the ownership check, so the base wrapper gets its own delete() call whether
    // or not this class owned the object.
    super.delete();
  }

  public void setImid(long value) {
    sessionJNI.CorpQueryStaffEpsInfoAsyncParam_imid_set(swigCPtr, this, value);
  }

  public long getImid() {
    return sessionJNI.CorpQueryStaffEpsInfoAsyncParam_imid_get(swigCPtr, this);
  }

  public CorpQueryStaffEpsInfoAsyncParam() {
    this(sessionJNI.new_CorpQueryStaffEpsInfoAsyncParam(), true);
  }

}
