/*
 * Wraps a native reply that lists all friend teams, with an int code and an ArrayOfFriendTeamInfo
 * of the teams; each is accessed through sessionJNI using the stored pointer.
 */
package com.baidu.hi.elveren;

public class FriendTeamGetAllAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public FriendTeamGetAllAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.FriendTeamGetAllAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(FriendTeamGetAllAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_FriendTeamGetAllAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public int getCode() {
    return sessionJNI.FriendTeamGetAllAsyncReply_code_get(swigCPtr, this);
  }

  public ArrayOfFriendTeamInfo getTeams() {
    long cPtr = sessionJNI.FriendTeamGetAllAsyncReply_teams_get(swigCPtr, this);
    // The array wrapper is built non-owning, so discarding or deleting it never frees the team
    // list; a pointer of 0 maps to null.
    return (cPtr == 0) ? null : new ArrayOfFriendTeamInfo(cPtr, false);
  }

  public void setCode(int value) {
    sessionJNI.FriendTeamGetAllAsyncReply_code_set(swigCPtr, this, value);
  }

  public void setTeams(ArrayOfFriendTeamInfo value) {
    // Passes both the array pointer and the Java array object; a null array is sent as pointer 0.
    sessionJNI.FriendTeamGetAllAsyncReply_teams_set(swigCPtr, this, ArrayOfFriendTeamInfo.getCPtr(value), value);
  }

  public FriendTeamGetAllAsyncReply() {
    this(sessionJNI.new_FriendTeamGetAllAsyncReply(), true);
  }

}
