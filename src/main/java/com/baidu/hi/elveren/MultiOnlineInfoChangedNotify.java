/*
 * Wraps a native notification record whose single field is an array of MultiOnlineInfo entries.
 * The array is held as ArrayOfMultiOnlineInfo and reached through sessionJNI on swigCPtr.
 */
package com.baidu.hi.elveren;

public class MultiOnlineInfoChangedNotify extends ChannelParam {
  private transient long swigCPtr;

  public MultiOnlineInfoChangedNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MultiOnlineInfoChangedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MultiOnlineInfoChangedNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MultiOnlineInfoChangedNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setInfo(ArrayOfMultiOnlineInfo value) {
    // getCPtr turns a null array into address 0, and the Java object is passed alongside it.
    sessionJNI.MultiOnlineInfoChangedNotify_info_set(swigCPtr, this, ArrayOfMultiOnlineInfo.getCPtr(value), value);
  }

  public ArrayOfMultiOnlineInfo getInfo() {
    long cPtr = sessionJNI.MultiOnlineInfoChangedNotify_info_get(swigCPtr, this);
    // The returned array wrapper is built with ownership false. A zero address returns null.
    return (cPtr == 0) ? null : new ArrayOfMultiOnlineInfo(cPtr, false);
  }

  public MultiOnlineInfoChangedNotify() {
    this(sessionJNI.new_MultiOnlineInfoChangedNotify(), true);
  }

}
