/*
 * Wraps a native reply object that carries team ids as an ArrayOfLong, read and written through
 * sessionJNI calls on the stored address. The no-argument constructor allocates native memory that
 * this wrapper owns.
 */
package com.baidu.hi.elveren;

public class GroupGetTeamsSyncReply extends ChannelParam {
  private transient long swigCPtr;

  public GroupGetTeamsSyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupGetTeamsSyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupGetTeamsSyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public void finalize() {
    delete();
  }

  /**
   * The method is synchronized, so an explicit call and the finalizer's call cannot both pass the
   * checks and free the same native object.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupGetTeamsSyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setTeams(ArrayOfLong value) {
    // A null value is passed as address 0 through ArrayOfLong.getCPtr.
    sessionJNI.GroupGetTeamsSyncReply_teams_set(swigCPtr, this, ArrayOfLong.getCPtr(value), value);
  }

  public ArrayOfLong getTeams() {
    long cPtr = sessionJNI.GroupGetTeamsSyncReply_teams_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
  }

  public GroupGetTeamsSyncReply() {
    this(sessionJNI.new_GroupGetTeamsSyncReply(), true);
  }

}
