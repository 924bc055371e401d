/*
 * Wraps a native notification derived from ChannelParam that carries a team id and a native array
 * of group ids. The constructor hands the upcast address to ChannelParam and keeps the derived
 * address for itself. delete frees the derived object when owned, then runs the parent's delete.
 */
package com.baidu.hi.elveren;

public class GroupInfoUpdatedInTeamNotify extends ChannelParam {
  private transient long swigCPtr;

  public GroupInfoUpdatedInTeamNotify(long cPtr, boolean cMemoryOwn) {
    // The parent receives the address produced by the native upcast rather than cPtr itself, so
    // each level stores its own view of the object.
    super(sessionJNI.GroupInfoUpdatedInTeamNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupInfoUpdatedInTeamNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupInfoUpdatedInTeamNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public void setTeam(long value) {
    sessionJNI.GroupInfoUpdatedInTeamNotify_team_set(swigCPtr, this, value);
  }

  public long getTeam() {
    return sessionJNI.GroupInfoUpdatedInTeamNotify_team_get(swigCPtr, this);
  }

  public void setGids(ArrayOfLong value) {
    sessionJNI.GroupInfoUpdatedInTeamNotify_gids_set(swigCPtr, this, ArrayOfLong.getCPtr(value), value);
  }

  public ArrayOfLong getGids() {
    long cPtr = sessionJNI.GroupInfoUpdatedInTeamNotify_gids_get(swigCPtr, this);
    // Returns null when the native field address is 0, otherwise a borrowed ArrayOfLong (owner
    // false), which should not be used after this notify is deleted.
    return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
  }

  public GroupInfoUpdatedInTeamNotify() {
    this(sessionJNI.new_GroupInfoUpdatedInTeamNotify(), true);
  }

}
