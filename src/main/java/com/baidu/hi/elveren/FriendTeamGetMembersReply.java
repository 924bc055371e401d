/*
 * Wraps a native reply that holds an array of longs named members, which is set from and returned
 * as an ArrayOfLong wrapper.
 */
package com.baidu.hi.elveren;

public class FriendTeamGetMembersReply extends ChannelParam {
  private transient long swigCPtr;

  public FriendTeamGetMembersReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.FriendTeamGetMembersReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(FriendTeamGetMembersReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_FriendTeamGetMembersReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setMembers(ArrayOfLong value) {
    // The native pointer comes from ArrayOfLong.getCPtr and is passed along with the Java object
    // itself.
    sessionJNI.FriendTeamGetMembersReply_members_set(swigCPtr, this, ArrayOfLong.getCPtr(value), value);
  }

  public ArrayOfLong getMembers() {
    long cPtr = sessionJNI.FriendTeamGetMembersReply_members_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
  }

  /**
   * Allocates a fresh native object and marks this wrapper as its owner, so delete or the
   * finalizer frees it.
   */
  public FriendTeamGetMembersReply() {
    this(sessionJNI.new_FriendTeamGetMembersReply(), true);
  }

}
