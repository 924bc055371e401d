/*
 * Wraps a native request object with a single department id, as a ChannelParam subtype whose base
 * receives the upcast address while this class keeps the original one for its own field calls.
 */
package com.baidu.hi.elveren;

public class CorpGetSubDeptParam extends ChannelParam {
  private transient long swigCPtr;

  public CorpGetSubDeptParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.CorpGetSubDeptParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(CorpGetSubDeptParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_CorpGetSubDeptParam(swigCPtr);
      }
      // Zeroing the address makes repeat delete() calls, including the one from finalize(), skip
      // the native free.
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setDeptId(int value) {
    sessionJNI.CorpGetSubDeptParam_deptId_set(swigCPtr, this, value);
  }

  public int getDeptId() {
    return sessionJNI.CorpGetSubDeptParam_deptId_get(swigCPtr, this);
  }

  public CorpGetSubDeptParam() {
    this(sessionJNI.new_CorpGetSubDeptParam(), true);
  }

}
