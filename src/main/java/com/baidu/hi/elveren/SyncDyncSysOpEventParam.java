package com.baidu.hi.elveren;

public class SyncDyncSysOpEventParam extends ChannelParam {
  private transient long swigCPtr;
  
  public SyncDyncSysOpEventParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.SyncDyncSysOpEventParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(SyncDyncSysOpEventParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_SyncDyncSysOpEventParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  public void setListType(int value) {
    sessionJNI.SyncDyncSysOpEventParam_listType_set(swigCPtr, this, value);
  }
  
  public int getListType() {
    return sessionJNI.SyncDyncSysOpEventParam_listType_get(swigCPtr, this);
  }
  
  public void setTimestamp(long value) {
    sessionJNI.SyncDyncSysOpEventParam_timestamp_set(swigCPtr, this, value);
  }
  
  public long getTimestamp() {
    return sessionJNI.SyncDyncSysOpEventParam_timestamp_get(swigCPtr, this);
  }
  
  public SyncDyncSysOpEventParam() {
    this(sessionJNI.new_SyncDyncSysOpEventParam(), true);
  }
  
}
