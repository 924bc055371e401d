/*
 * Wraps a native reply that lists all friend teams and exposes only the teams array; unlike
 * FriendTeamGetAllAsyncReply, it has no code field.
 */
package com.baidu.hi.elveren;

public class FriendTeamGetAllReply extends ChannelParam {
  private transient long swigCPtr;

  public FriendTeamGetAllReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.FriendTeamGetAllReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(FriendTeamGetAllReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_FriendTeamGetAllReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public ArrayOfFriendTeamInfo getTeams() {
    long cPtr = sessionJNI.FriendTeamGetAllReply_teams_get(swigCPtr, this);
    // Makes a new non-owning ArrayOfFriendTeamInfo on each call, or returns null when the native
    // pointer is 0.
    return (cPtr == 0) ? null : new ArrayOfFriendTeamInfo(cPtr, false);
  }

  public void setTeams(ArrayOfFriendTeamInfo value) {
    sessionJNI.FriendTeamGetAllReply_teams_set(swigCPtr, this, ArrayOfFriendTeamInfo.getCPtr(value), value);
  }

  public FriendTeamGetAllReply() {
    // The wrapper owns the newly allocated native reply.
    this(sessionJNI.new_FriendTeamGetAllReply(), true);
  }

}
