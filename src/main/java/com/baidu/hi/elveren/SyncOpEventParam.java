package com.baidu.hi.elveren;

/**
 * Channel parameter asking for the operation events of a list since a timestamp.
 */
public class SyncOpEventParam extends ChannelParam {
  private transient long swigCPtr;

  public SyncOpEventParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.SyncOpEventParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(SyncOpEventParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_SyncOpEventParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public SyncOpEventParam() {
    this(sessionJNI.new_SyncOpEventParam(), true);
  }

  public void setListType(int value) {
    sessionJNI.SyncOpEventParam_listType_set(swigCPtr, this, value);
  }

  public int getListType() {
    return sessionJNI.SyncOpEventParam_listType_get(swigCPtr, this);
  }

  public void setTimestamp(long value) {
    sessionJNI.SyncOpEventParam_timestamp_set(swigCPtr, this, value);
  }

  public long getTimestamp() {
    return sessionJNI.SyncOpEventParam_timestamp_get(swigCPtr, this);
  }

}
