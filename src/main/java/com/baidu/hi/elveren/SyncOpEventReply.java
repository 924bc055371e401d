package com.baidu.hi.elveren;

/**
 * Channel reply with the synced operation events of a list.
 */
public class SyncOpEventReply extends ChannelParam {
  private transient long swigCPtr;

  public SyncOpEventReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.SyncOpEventReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(SyncOpEventReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_SyncOpEventReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public SyncOpEventReply() {
    this(sessionJNI.new_SyncOpEventReply(), true);
  }

  public void setCode(int value) {
    sessionJNI.SyncOpEventReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.SyncOpEventReply_code_get(swigCPtr, this);
  }

  public void setEvents(ArrayOfOpEventInfo value) {
    sessionJNI.SyncOpEventReply_events_set(swigCPtr, this, ArrayOfOpEventInfo.getCPtr(value), value);
  }

  public ArrayOfOpEventInfo getEvents() {
    long cPtr = sessionJNI.SyncOpEventReply_events_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfOpEventInfo(cPtr, false);
  }

  public void setListType(int value) {
    sessionJNI.SyncOpEventReply_listType_set(swigCPtr, this, value);
  }

  public int getListType() {
    return sessionJNI.SyncOpEventReply_listType_get(swigCPtr, this);
  }

  public void setTimestamp(long value) {
    sessionJNI.SyncOpEventReply_timestamp_set(swigCPtr, this, value);
  }

  public long getTimestamp() {
    return sessionJNI.SyncOpEventReply_timestamp_get(swigCPtr, this);
  }

}
