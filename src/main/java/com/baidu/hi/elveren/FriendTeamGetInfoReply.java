/*
 * Wraps a native reply object holding one team record, reached through sessionJNI by the stored
 * pointer; the base ChannelParam gets the upcast pointer while this class keeps its own for field
 * access.
 */
package com.baidu.hi.elveren;

public class FriendTeamGetInfoReply extends ChannelParam {
  private transient long swigCPtr;

  public FriendTeamGetInfoReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.FriendTeamGetInfoReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(FriendTeamGetInfoReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public void finalize() {
    delete();
  }

  /**
   * Clears the ownership flag before the native free and zeroes the pointer, so a second call, or
   * the finalizer after an explicit call, cannot free the native object twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_FriendTeamGetInfoReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setTeam(FriendTeamInfo value) {
    sessionJNI.FriendTeamGetInfoReply_team_set(swigCPtr, this, FriendTeamInfo.getCPtr(value), value);
  }

  public FriendTeamInfo getTeam() {
    long cPtr = sessionJNI.FriendTeamGetInfoReply_team_get(swigCPtr, this);
    return (cPtr == 0) ? null : new FriendTeamInfo(cPtr, false);
  }

  public FriendTeamGetInfoReply() {
    this(sessionJNI.new_FriendTeamGetInfoReply(), true);
  }

}
