/*
 * Wraps a handle to a notice that links a list of gids held as ArrayOfLong to one team id, with
 * every field going through sessionJNI and owned notices freed once by delete().
 */
package com.baidu.hi.elveren;

public class GroupTeamChangedNotify extends ChannelParam {
  private transient long swigCPtr;

  public GroupTeamChangedNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupTeamChangedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupTeamChangedNotify obj) {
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
        sessionJNI.delete_GroupTeamChangedNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setGids(ArrayOfLong value) {
    // Sends the list's handle, 0 when value is null, together with the wrapper to sessionJNI.
    sessionJNI.GroupTeamChangedNotify_gids_set(swigCPtr, this, ArrayOfLong.getCPtr(value), value);
  }

  public ArrayOfLong getGids() {
    long cPtr = sessionJNI.GroupTeamChangedNotify_gids_get(swigCPtr, this);
    // Builds a new ArrayOfLong on each call with false as its ownership argument; zero gives null.
    return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
  }

  public void setTeam(long value) {
    sessionJNI.GroupTeamChangedNotify_team_set(swigCPtr, this, value);
  }

  public long getTeam() {
    return sessionJNI.GroupTeamChangedNotify_team_get(swigCPtr, this);
  }

  public GroupTeamChangedNotify() {
    this(sessionJNI.new_GroupTeamChangedNotify(), true);
  }

}
