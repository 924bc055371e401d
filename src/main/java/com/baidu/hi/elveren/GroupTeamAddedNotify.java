/*
 * Wraps a handle to a notice carrying one GroupTeamInfo, set and read through sessionJNI as a
 * handle; the notice itself is freed once by delete() when this object owns it.
 */
package com.baidu.hi.elveren;

public class GroupTeamAddedNotify extends ChannelParam {
  private transient long swigCPtr;

  public GroupTeamAddedNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupTeamAddedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupTeamAddedNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupTeamAddedNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setInfo(GroupTeamInfo value) {
    sessionJNI.GroupTeamAddedNotify_info_set(swigCPtr, this, GroupTeamInfo.getCPtr(value), value);
  }

  public GroupTeamInfo getInfo() {
    long cPtr = sessionJNI.GroupTeamAddedNotify_info_get(swigCPtr, this);
    // The returned GroupTeamInfo is built with ownership false, so its delete() never frees the
    // record; a zero handle yields null.
    return (cPtr == 0) ? null : new GroupTeamInfo(cPtr, false);
  }

  public GroupTeamAddedNotify() {
    this(sessionJNI.new_GroupTeamAddedNotify(), true);
  }

}
