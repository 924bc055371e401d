/*
 * Wraps a native notice that a friend team was added; its single team field is read and written as
 * a FriendTeamInfo through sessionJNI.
 */
package com.baidu.hi.elveren;

public class FriendTeamAddedNotify extends ChannelParam {
  private transient long swigCPtr;

  public FriendTeamAddedNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.FriendTeamAddedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(FriendTeamAddedNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_FriendTeamAddedNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public FriendTeamInfo getTeam() {
    long cPtr = sessionJNI.FriendTeamAddedNotify_team_get(swigCPtr, this);
    // Two calls return two distinct wrappers over the pointer the native getter reports; neither
    // owns it, so neither frees it on delete or finalization.
    return (cPtr == 0) ? null : new FriendTeamInfo(cPtr, false);
  }

  public void setTeam(FriendTeamInfo value) {
    sessionJNI.FriendTeamAddedNotify_team_set(swigCPtr, this, FriendTeamInfo.getCPtr(value), value);
  }

  public FriendTeamAddedNotify() {
    this(sessionJNI.new_FriendTeamAddedNotify(), true);
  }

}
