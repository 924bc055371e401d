/*
 * Java handle over a native request record holding one int department id, accessed through
 * sessionJNI. It is owned when built by the no-argument constructor and freed once on delete or
 * finalize.
 */
package com.baidu.hi.elveren;

public class CorpGetDeptInfoAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public CorpGetDeptInfoAsyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.CorpGetDeptInfoAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(CorpGetDeptInfoAsyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // Runs at most once, since swigCMemOwn is cleared just before it.
        sessionJNI.delete_CorpGetDeptInfoAsyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setDeptId(int value) {
    sessionJNI.CorpGetDeptInfoAsyncParam_deptId_set(swigCPtr, this, value);
  }

  public int getDeptId() {
    return sessionJNI.CorpGetDeptInfoAsyncParam_deptId_get(swigCPtr, this);
  }

  public CorpGetDeptInfoAsyncParam() {
    this(sessionJNI.new_CorpGetDeptInfoAsyncParam(), true);
  }

}
