/*
 * Wraps a native object holding one department id as a ChannelParam subtype. Accessors read and
 * write that field through sessionJNI using the stored address, and delete() releases the native
 * object at most once before the base class clears its own handle.
 */
package com.baidu.hi.elveren;

public class CorpGetSubDeptAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public CorpGetSubDeptAsyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.CorpGetSubDeptAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(CorpGetSubDeptAsyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership is dropped before the native free so a later finalize() cannot free the same
        // address twice.
        swigCMemOwn = false;
        sessionJNI.delete_CorpGetSubDeptAsyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setDeptId(int value) {
    sessionJNI.CorpGetSubDeptAsyncParam_deptId_set(swigCPtr, this, value);
  }

  public int getDeptId() {
    return sessionJNI.CorpGetSubDeptAsyncParam_deptId_get(swigCPtr, this);
  }

  public CorpGetSubDeptAsyncParam() {
    this(sessionJNI.new_CorpGetSubDeptAsyncParam(), true);
  }

}
