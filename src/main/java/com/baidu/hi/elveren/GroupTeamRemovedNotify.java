/*
 * Wraps a handle to a notice holding one tid, read and written through sessionJNI, and frees it
 * through an ownership-guarded delete() shaped like its sibling classes.
 */
package com.baidu.hi.elveren;

public class GroupTeamRemovedNotify extends ChannelParam {
  private transient long swigCPtr;

  public GroupTeamRemovedNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupTeamRemovedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupTeamRemovedNotify obj) {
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
        // Reached only when this object owns the notice; the flag was cleared first so no later
        // call repeats the free.
        sessionJNI.delete_GroupTeamRemovedNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setTid(long value) {
    sessionJNI.GroupTeamRemovedNotify_tid_set(swigCPtr, this, value);
  }

  public long getTid() {
    return sessionJNI.GroupTeamRemovedNotify_tid_get(swigCPtr, this);
  }

  public GroupTeamRemovedNotify() {
    this(sessionJNI.new_GroupTeamRemovedNotify(), true);
  }

}
