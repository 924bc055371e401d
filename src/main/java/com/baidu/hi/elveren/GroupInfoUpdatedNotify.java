/*
 * Wraps a ChannelParam-derived native notification whose only field, reached through setInfos and
 * getInfos, is a native array of group records.
 */
package com.baidu.hi.elveren;

public class GroupInfoUpdatedNotify extends ChannelParam {
  private transient long swigCPtr;

  public GroupInfoUpdatedNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupInfoUpdatedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupInfoUpdatedNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Frees this level first, when owned. Because the inherited ownership flag is cleared before
   * super.delete(), the parent call runs with ownership already false.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupInfoUpdatedNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public void setInfos(ArrayOfGroupInfo value) {
    sessionJNI.GroupInfoUpdatedNotify_infos_set(swigCPtr, this, ArrayOfGroupInfo.getCPtr(value), value);
  }

  public ArrayOfGroupInfo getInfos() {
    long cPtr = sessionJNI.GroupInfoUpdatedNotify_infos_get(swigCPtr, this);
    // A 0 address becomes null; otherwise the array is borrowed and should not outlive this
    // notify.
    return (cPtr == 0) ? null : new ArrayOfGroupInfo(cPtr, false);
  }

  public GroupInfoUpdatedNotify() {
    this(sessionJNI.new_GroupInfoUpdatedNotify(), true);
  }

}
