/*
 * Wraps a native notification holding three lists: blocks and friends as long arrays, and teams as
 * an array of team info. Every accessor passes this wrapper's native pointer to sessionJNI. delete
 * frees the native object only while this wrapper owns it, then lets ChannelParam clear its own
 * part.
 */
package com.baidu.hi.elveren;

public class FriendUpdatedFinishedNotify extends ChannelParam {
  private transient long swigCPtr;

  public FriendUpdatedFinishedNotify(long cPtr, boolean cMemoryOwn)
  {
    // ChannelParam receives the pointer converted by the upcast call, while this class keeps the
    // unconverted one for its own native calls.
    super(sessionJNI.FriendUpdatedFinishedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    this.swigCPtr = cPtr;
  }

  public static long getCPtr(FriendUpdatedFinishedNotify obj)
  {
    return obj == null ? 0L : obj.swigCPtr;
  }

  public void finalize()
  {
    delete();
  }

  public synchronized void delete()
  {
    // Zeroing the pointer turns repeat calls, such as a later finalize, into no-ops, so the native
    // free runs at most once.
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        sessionJNI.delete_FriendUpdatedFinishedNotify(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
    super.delete();
  }

  public ArrayOfLong getBlocks() {
    long cPtr = sessionJNI.FriendUpdatedFinishedNotify_blocks_get(this.swigCPtr, this);
    // A zero pointer maps to null; otherwise the wrapper is built with ownership false, so it is
    // not marked as owning the array.
    return cPtr == 0L ? null : new ArrayOfLong(cPtr, false);
  }

  public ArrayOfLong getFriends() {
    long cPtr = sessionJNI.FriendUpdatedFinishedNotify_friends_get(this.swigCPtr, this);
    return cPtr == 0L ? null : new ArrayOfLong(cPtr, false);
  }

  public ArrayOfFriendTeamInfo getTeams() {
    long cPtr = sessionJNI.FriendUpdatedFinishedNotify_teams_get(this.swigCPtr, this);
    return cPtr == 0L ? null : new ArrayOfFriendTeamInfo(cPtr, false);
  }

  public void setBlocks(ArrayOfLong value) {
    sessionJNI.FriendUpdatedFinishedNotify_blocks_set(this.swigCPtr, this, ArrayOfLong.getCPtr(value), value);
  }

  public void setFriends(ArrayOfLong value) {
    sessionJNI.FriendUpdatedFinishedNotify_friends_set(this.swigCPtr, this, ArrayOfLong.getCPtr(value), value);
  }

  public void setTeams(ArrayOfFriendTeamInfo value) {
    sessionJNI.FriendUpdatedFinishedNotify_teams_set(this.swigCPtr, this, ArrayOfFriendTeamInfo.getCPtr(value), value);
  }

  public FriendUpdatedFinishedNotify() {
    this(sessionJNI.new_FriendUpdatedFinishedNotify(), true);
  }
}
