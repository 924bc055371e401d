package com.baidu.hi.elveren;

public class SpecialMsgUnreadInfo {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  public SpecialMsgUnreadInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(SpecialMsgUnreadInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_SpecialMsgUnreadInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void setAtAllUnreadCount(int value) {
    sessionJNI.SpecialMsgUnreadInfo_atAllUnreadCount_set(swigCPtr, this, value);
  }
  
  public int getAtAllUnreadCount() {
    return sessionJNI.SpecialMsgUnreadInfo_atAllUnreadCount_get(swigCPtr, this);
  }
  
  public void setAtUnreadCount(int value) {
    sessionJNI.SpecialMsgUnreadInfo_atUnreadCount_set(swigCPtr, this, value);
  }
  
  public int getAtUnreadCount() {
    return sessionJNI.SpecialMsgUnreadInfo_atUnreadCount_get(swigCPtr, this);
  }
  
  public void setFollowUnreadCount(int value) {
    sessionJNI.SpecialMsgUnreadInfo_followUnreadCount_set(swigCPtr, this, value);
  }
  
  public int getFollowUnreadCount() {
    return sessionJNI.SpecialMsgUnreadInfo_followUnreadCount_get(swigCPtr, this);
  }
  
  public SpecialMsgUnreadInfo() {
    this(sessionJNI.new_SpecialMsgUnreadInfo(), true);
  }
  
}
