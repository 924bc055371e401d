package com.baidu.hi.elveren;

public class StackFrameInfo {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  public StackFrameInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(StackFrameInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_StackFrameInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void setPc(long value) {
    sessionJNI.StackFrameInfo_pc_set(swigCPtr, this, value);
  }
  
  public long getPc() {
    return sessionJNI.StackFrameInfo_pc_get(swigCPtr, this);
  }
  
  public void setModuleName(String value) {
    sessionJNI.StackFrameInfo_moduleName_set(swigCPtr, this, value);
  }
  
  public String getModuleName() {
    return sessionJNI.StackFrameInfo_moduleName_get(swigCPtr, this);
  }
  
  public void setOffset(long value) {
    sessionJNI.StackFrameInfo_offset_set(swigCPtr, this, value);
  }
  
  public long getOffset() {
    return sessionJNI.StackFrameInfo_offset_get(swigCPtr, this);
  }
  
  public StackFrameInfo() {
    this(sessionJNI.new_StackFrameInfo(), true);
  }
  
}
