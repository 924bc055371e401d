/*
 * Java handle over a native request record holding one int department id. Apart from its name and
 * native entry points, it matches CorpGetDeptInfoAsyncParam in fields, ownership and release.
 */
package com.baidu.hi.elveren;

public class CorpGetDeptInfoParam extends ChannelParam {
  private transient long swigCPtr;

  public CorpGetDeptInfoParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.CorpGetDeptInfoParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(CorpGetDeptInfoParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // The owned record is freed before ChannelParam.delete releases the upcast view.
        sessionJNI.delete_CorpGetDeptInfoParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setDeptId(int value) {
    sessionJNI.CorpGetDeptInfoParam_deptId_set(swigCPtr, this, value);
  }

  public int getDeptId() {
    return sessionJNI.CorpGetDeptInfoParam_deptId_get(swigCPtr, this);
  }

  public CorpGetDeptInfoParam() {
    this(sessionJNI.new_CorpGetDeptInfoParam(), true);
  }

}
