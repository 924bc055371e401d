/*
 * Wraps a native reply with an int replyCode and a long tid, each accessed by passing swigCPtr to
 * sessionJNI.
 */
package com.baidu.hi.elveren;

public class GroupGetTeamIdAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  /**
   * ChannelParam gets the upcast pointer and ownership flag, while this class keeps the raw
   * pointer for its own calls.
   */
  public GroupGetTeamIdAsyncReply(long cPtr, boolean cMemoryOwn)
  {
    super(sessionJNI.GroupGetTeamIdAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupGetTeamIdAsyncReply obj)
  {
    return obj == null ? 0L : obj.swigCPtr;
  }

  /**
   * Frees native memory only when owned, clearing the flag first and zeroing swigCPtr, so a
   * repeated call goes straight to super.delete.
   */
  public synchronized void delete() {
    if (swigCPtr != 0L) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupGetTeamIdAsyncReply(swigCPtr);
      }
      swigCPtr = 0L;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public int getReplyCode() {
    return sessionJNI.GroupGetTeamIdAsyncReply_replyCode_get(swigCPtr, this);
  }

  public long getTid() {
    return sessionJNI.GroupGetTeamIdAsyncReply_tid_get(swigCPtr, this);
  }

  public void setReplyCode(int paramInt) {
    sessionJNI.GroupGetTeamIdAsyncReply_replyCode_set(swigCPtr, this, paramInt);
  }

  public void setTid(long paramLong) {
    sessionJNI.GroupGetTeamIdAsyncReply_tid_set(swigCPtr, this, paramLong);
  }

  public GroupGetTeamIdAsyncReply() {
    this(sessionJNI.new_GroupGetTeamIdAsyncReply(), true);
  }
}
