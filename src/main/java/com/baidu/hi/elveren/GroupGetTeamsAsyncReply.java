/*
 * Wraps a native reply object that holds team ids as an ArrayOfLong and an int reply code, each
 * reached through sessionJNI calls on the stored address. Objects built with the no-argument
 * constructor own their native memory and release it in delete(), which is called directly or from
 * finalize.
 */
package com.baidu.hi.elveren;

public class GroupGetTeamsAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public GroupGetTeamsAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupGetTeamsAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupGetTeamsAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    // A zero address means the object was already deleted, so the native delete runs at most once.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupGetTeamsAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setTeams(ArrayOfLong value) {
    sessionJNI.GroupGetTeamsAsyncReply_teams_set(swigCPtr, this, ArrayOfLong.getCPtr(value), value);
  }

  public ArrayOfLong getTeams() {
    long cPtr = sessionJNI.GroupGetTeamsAsyncReply_teams_get(swigCPtr, this);
    // The ArrayOfLong is built with ownership false, so discarding it does not free the team list
    // held by this reply.
    return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
  }

  public void setReplyCode(int value) {
    sessionJNI.GroupGetTeamsAsyncReply_replyCode_set(swigCPtr, this, value);
  }

  public int getReplyCode() {
    return sessionJNI.GroupGetTeamsAsyncReply_replyCode_get(swigCPtr, this);
  }

  public GroupGetTeamsAsyncReply() {
    this(sessionJNI.new_GroupGetTeamsAsyncReply(), true);
  }

}
