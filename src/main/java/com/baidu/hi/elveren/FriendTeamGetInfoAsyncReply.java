/*
 * Wraps a native reply that carries one friend team's details, an int code and a FriendTeamInfo,
 * each accessed through sessionJNI with the stored pointer.
 */
package com.baidu.hi.elveren;

public class FriendTeamGetInfoAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public FriendTeamGetInfoAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.FriendTeamGetInfoAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(FriendTeamGetInfoAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_FriendTeamGetInfoAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public int getCode() {
    return sessionJNI.FriendTeamGetInfoAsyncReply_code_get(swigCPtr, this);
  }

  public FriendTeamInfo getTeam() {
    long cPtr = sessionJNI.FriendTeamGetInfoAsyncReply_team_get(swigCPtr, this);
    // Returns null when the native team pointer is 0; otherwise returns a new wrapper with
    // ownership false, so deleting the returned team frees nothing.
    return (cPtr == 0) ? null : new FriendTeamInfo(cPtr, false);
  }

  public void setCode(int value) {
    sessionJNI.FriendTeamGetInfoAsyncReply_code_set(swigCPtr, this, value);
  }

  public void setTeam(FriendTeamInfo value) {
    // A null team is sent as pointer 0 along with the null object.
    sessionJNI.FriendTeamGetInfoAsyncReply_team_set(swigCPtr, this, FriendTeamInfo.getCPtr(value), value);
  }

  public FriendTeamGetInfoAsyncReply() {
    this(sessionJNI.new_FriendTeamGetInfoAsyncReply(), true);
  }

}
