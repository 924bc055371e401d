package com.baidu.hi.elveren;

public class SetCurLoginUserReply extends ChannelParam {
  private transient long swigCPtr;
  
  public SetCurLoginUserReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.SetCurLoginUserReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(SetCurLoginUserReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_SetCurLoginUserReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  public void setCode(int value) {
    sessionJNI.SetCurLoginUserReply_code_set(swigCPtr, this, value);
  }
  
  public int getCode() {
    return sessionJNI.SetCurLoginUserReply_code_get(swigCPtr, this);
  }
  
  public SetCurLoginUserReply() {
    this(sessionJNI.new_SetCurLoginUserReply(), true);
  }
  
}
