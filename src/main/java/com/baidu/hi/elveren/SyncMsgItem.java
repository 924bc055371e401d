package com.baidu.hi.elveren;

public class SyncMsgItem {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  public SyncMsgItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(SyncMsgItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_SyncMsgItem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void setStartSBasemsgid(long value) {
    sessionJNI.SyncMsgItem_startSBasemsgid_set(swigCPtr, this, value);
  }
  
  public long getStartSBasemsgid() {
    return sessionJNI.SyncMsgItem_startSBasemsgid_get(swigCPtr, this);
  }
  
  public void setStartSMsgid2(long value) {
    sessionJNI.SyncMsgItem_startSMsgid2_set(swigCPtr, this, value);
  }
  
  public long getStartSMsgid2() {
    return sessionJNI.SyncMsgItem_startSMsgid2_get(swigCPtr, this);
  }
  
  public void setStopSBasemsgid(long value) {
    sessionJNI.SyncMsgItem_stopSBasemsgid_set(swigCPtr, this, value);
  }
  
  public long getStopSBasemsgid() {
    return sessionJNI.SyncMsgItem_stopSBasemsgid_get(swigCPtr, this);
  }
  
  public void setStopSMsgid2(long value) {
    sessionJNI.SyncMsgItem_stopSMsgid2_set(swigCPtr, this, value);
  }
  
  public long getStopSMsgid2() {
    return sessionJNI.SyncMsgItem_stopSMsgid2_get(swigCPtr, this);
  }
  
  public void setLimitCount(int value) {
    sessionJNI.SyncMsgItem_limitCount_set(swigCPtr, this, value);
  }
  
  public int getLimitCount() {
    return sessionJNI.SyncMsgItem_limitCount_get(swigCPtr, this);
  }
  
  public SyncMsgItem() {
    this(sessionJNI.new_SyncMsgItem(), true);
  }
  
}
