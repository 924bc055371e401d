/*
 * Wraps a handle to a notice pairing a tid with a name string, each field going through
 * sessionJNI; the no-argument constructor creates and owns it, and delete() frees it once.
 */
package com.baidu.hi.elveren;

public class GroupTeamRenamedNotify extends ChannelParam {
  private transient long swigCPtr;

  /**
   * The upcast handle goes to ChannelParam along with the ownership flag, while swigCPtr keeps
   * cPtr for the tid and name accessors.
   */
  public GroupTeamRenamedNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupTeamRenamedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupTeamRenamedNotify obj) {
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
        sessionJNI.delete_GroupTeamRenamedNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setName(String value) {
    sessionJNI.GroupTeamRenamedNotify_name_set(swigCPtr, this, value);
  }

  public String getName() {
    return sessionJNI.GroupTeamRenamedNotify_name_get(swigCPtr, this);
  }

  public void setTid(long value) {
    sessionJNI.GroupTeamRenamedNotify_tid_set(swigCPtr, this, value);
  }

  public long getTid() {
    return sessionJNI.GroupTeamRenamedNotify_tid_get(swigCPtr, this);
  }

  public GroupTeamRenamedNotify() {
    this(sessionJNI.new_GroupTeamRenamedNotify(), true);
  }

}
