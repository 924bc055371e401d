/*
 * Wraps a native reply holding an int code and a member array of longs; getters and setters pass
 * the stored pointer to sessionJNI, and delete frees the native object only when this wrapper owns
 * it.
 */
package com.baidu.hi.elveren;

public class FriendTeamGetMembersAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public FriendTeamGetMembersAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.FriendTeamGetMembersAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(FriendTeamGetMembersAsyncReply obj) {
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
        sessionJNI.delete_FriendTeamGetMembersAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.FriendTeamGetMembersAsyncReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.FriendTeamGetMembersAsyncReply_code_get(swigCPtr, this);
  }

  public void setMembers(ArrayOfLong value) {
    sessionJNI.FriendTeamGetMembersAsyncReply_members_set(swigCPtr, this, ArrayOfLong.getCPtr(value), value);
  }

  public ArrayOfLong getMembers() {
    // The array wrapper is built with ownership false, so it is not marked to free the native
    // array it points at; a zero pointer yields null.
    long cPtr = sessionJNI.FriendTeamGetMembersAsyncReply_members_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
  }

  public FriendTeamGetMembersAsyncReply() {
    this(sessionJNI.new_FriendTeamGetMembersAsyncReply(), true);
  }

}
