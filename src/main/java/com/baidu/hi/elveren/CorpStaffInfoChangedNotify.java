/*
 * Wraps a native staff-info change notification: the constructor passes the upcast address to
 * ChannelParam and keeps its own in swigCPtr, the staff-info array is read and written through
 * sessionJNI, and delete releases this level before the parent's.
 */
package com.baidu.hi.elveren;

public class CorpStaffInfoChangedNotify extends ChannelParam {
  private transient long swigCPtr;

  public CorpStaffInfoChangedNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.CorpStaffInfoChangedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(CorpStaffInfoChangedNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  /**
   * Ownership is cleared before the native free and the address is zeroed, so a repeat call or a
   * later finalize does not free this level again.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_CorpStaffInfoChangedNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public ArrayOfCorpStaffInfo getStaffInfo() {
    long cPtr = sessionJNI.CorpStaffInfoChangedNotify_staffInfo_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfCorpStaffInfo(cPtr, false);
  }

  public void setStaffInfo(ArrayOfCorpStaffInfo value) {
    sessionJNI.CorpStaffInfoChangedNotify_staffInfo_set(swigCPtr, this, ArrayOfCorpStaffInfo.getCPtr(value), value);
  }

  public CorpStaffInfoChangedNotify() {
    this(sessionJNI.new_CorpStaffInfoChangedNotify(), true);
  }

}
