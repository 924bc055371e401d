package com.baidu.hi.elveren;

public class SetCurLoginUserParam extends ChannelParam {
  private transient long swigCPtr;
  
  public SetCurLoginUserParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.SetCurLoginUserParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(SetCurLoginUserParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_SetCurLoginUserParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  public void setInfo(CurLoginUserInfo value) {
    sessionJNI.SetCurLoginUserParam_info_set(swigCPtr, this, CurLoginUserInfo.getCPtr(value), value);
  }
  
  public CurLoginUserInfo getInfo() {
    long cPtr = sessionJNI.SetCurLoginUserParam_info_get(swigCPtr, this);
    return (cPtr == 0) ? null : new CurLoginUserInfo(cPtr, false);
  }
  
  public SetCurLoginUserParam() {
    this(sessionJNI.new_SetCurLoginUserParam(), true);
  }
  
}
