package com.baidu.hi.elveren;

public class SetIsAutoLoginParam extends ChannelParam {
  private transient long swigCPtr;
  
  public SetIsAutoLoginParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.SetIsAutoLoginParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(SetIsAutoLoginParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_SetIsAutoLoginParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  public void setIsAutoLogin(boolean value) {
    sessionJNI.SetIsAutoLoginParam_isAutoLogin_set(swigCPtr, this, value);
  }
  
  public boolean getIsAutoLogin() {
    return sessionJNI.SetIsAutoLoginParam_isAutoLogin_get(swigCPtr, this);
  }
  
  public SetIsAutoLoginParam() {
    this(sessionJNI.new_SetIsAutoLoginParam(), true);
  }
  
}
