/*
 * Native notification carrying one DyncSysEventMsgInfo, built as a ChannelParam subclass: the
 * parent receives an upcast handle and this class keeps its own handle for the info field. delete
 * frees this level, then defers to ChannelParam's delete.
 */
package com.baidu.hi.elveren;

public class DyncSysEventNotifyNotify extends ChannelParam {
  private transient long swigCPtr;

  public DyncSysEventNotifyNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.DyncSysEventNotifyNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(DyncSysEventNotifyNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_DyncSysEventNotifyNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    // The ownership flag tested above is the inherited one, so it is already false by the time the
    // parent's delete runs.
    super.delete();
  }

  public void setInfo(DyncSysEventMsgInfo value) {
    sessionJNI.DyncSysEventNotifyNotify_info_set(swigCPtr, this, DyncSysEventMsgInfo.getCPtr(value), value);
  }

  public DyncSysEventMsgInfo getInfo() {
    long cPtr = sessionJNI.DyncSysEventNotifyNotify_info_get(swigCPtr, this);
    // The info wrapper is non-owning; its native memory belongs to this notification and is not
    // freed when the wrapper is deleted.
    return (cPtr == 0) ? null : new DyncSysEventMsgInfo(cPtr, false);
  }

  public DyncSysEventNotifyNotify() {
    this(sessionJNI.new_DyncSysEventNotifyNotify(), true);
  }

}
