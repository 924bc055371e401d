package com.baidu.hi.elveren;

public class SyncDyncSysOpEventReply extends ChannelParam {
  private transient long swigCPtr;
  
  public SyncDyncSysOpEventReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.SyncDyncSysOpEventReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(SyncDyncSysOpEventReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_SyncDyncSysOpEventReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  public void setCode(int value) {
    sessionJNI.SyncDyncSysOpEventReply_code_set(swigCPtr, this, value);
  }
  
  public int getCode() {
    return sessionJNI.SyncDyncSysOpEventReply_code_get(swigCPtr, this);
  }
  
  public void setListType(int value) {
    sessionJNI.SyncDyncSysOpEventReply_listType_set(swigCPtr, this, value);
  }
  
  public int getListType() {
    return sessionJNI.SyncDyncSysOpEventReply_listType_get(swigCPtr, this);
  }
  
  public void setTimestamp(long value) {
    sessionJNI.SyncDyncSysOpEventReply_timestamp_set(swigCPtr, this, value);
  }
  
  public long getTimestamp() {
    return sessionJNI.SyncDyncSysOpEventReply_timestamp_get(swigCPtr, this);
  }
  
  public void setEvents(ArrayOfDyncSysEventMsgInfo value) {
    sessionJNI.SyncDyncSysOpEventReply_events_set(swigCPtr, this, ArrayOfDyncSysEventMsgInfo.getCPtr(value), value);
  }
  
  public ArrayOfDyncSysEventMsgInfo getEvents() {
    long cPtr = sessionJNI.SyncDyncSysOpEventReply_events_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfDyncSysEventMsgInfo(cPtr, false);
  }
  
  public SyncDyncSysOpEventReply() {
    this(sessionJNI.new_SyncDyncSysOpEventReply(), true);
  }
  
}
