/*
 * Wraps a native reply holding one long tid, accessed by passing swigCPtr to sessionJNI.
 */
package com.baidu.hi.elveren;

public class GroupGetTeamIdSyncReply extends ChannelParam {
  private transient long swigCPtr;

  /**
   * The upcast pointer and ownership flag go to ChannelParam, while swigCPtr keeps the pointer
   * used here.
   */
  public GroupGetTeamIdSyncReply(long cPtr, boolean cMemoryOwn)
  {
    super(sessionJNI.GroupGetTeamIdSyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupGetTeamIdSyncReply obj)
  {
    return obj == null ? 0L : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0L) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupGetTeamIdSyncReply(swigCPtr);
      }
      swigCPtr = 0L;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public long getTid() {
    return sessionJNI.GroupGetTeamIdSyncReply_tid_get(swigCPtr, this);
  }

  public void setTid(long paramLong) {
    sessionJNI.GroupGetTeamIdSyncReply_tid_set(swigCPtr, this, paramLong);
  }

  /**
   * Creates the native reply and owns it, so delete or finalize frees it.
   */
  public GroupGetTeamIdSyncReply() {
    this(sessionJNI.new_GroupGetTeamIdSyncReply(), true);
  }
}
