package com.baidu.hi.elveren;

/**
 * Channel notification that an operation event was added.
 */
public class OpEventAddedNotify extends ChannelParam {
  private transient long swigCPtr;

  public OpEventAddedNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.OpEventAddedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(OpEventAddedNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_OpEventAddedNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public OpEventAddedNotify() {
    this(sessionJNI.new_OpEventAddedNotify(), true);
  }

  public void setInfo(OpEventInfo value) {
    sessionJNI.OpEventAddedNotify_info_set(swigCPtr, this, OpEventInfo.getCPtr(value), value);
  }

  public OpEventInfo getInfo() {
    long cPtr = sessionJNI.OpEventAddedNotify_info_get(swigCPtr, this);
    return (cPtr == 0) ? null : new OpEventInfo(cPtr, false);
  }

}
