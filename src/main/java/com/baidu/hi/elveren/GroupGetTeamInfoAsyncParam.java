/*
 * Holds a native request with one long tid, read and set by passing swigCPtr to sessionJNI.
 */
package com.baidu.hi.elveren;

public class GroupGetTeamInfoAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public GroupGetTeamInfoAsyncParam(long cPtr, boolean cMemoryOwn)
  {
    super(sessionJNI.GroupGetTeamInfoAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupGetTeamInfoAsyncParam obj)
  {
    return obj == null ? 0L : obj.swigCPtr;
  }

  /**
   * Frees native memory only if this wrapper owns it; clearing the flag first and zeroing swigCPtr
   * make a repeated call skip the free before super.delete.
   */
  public synchronized void delete() {
    if (swigCPtr != 0L) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupGetTeamInfoAsyncParam(swigCPtr);
      }
      swigCPtr = 0L;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public long getTid() {
    return sessionJNI.GroupGetTeamInfoAsyncParam_tid_get(swigCPtr, this);
  }

  public void setTid(long paramLong) {
    sessionJNI.GroupGetTeamInfoAsyncParam_tid_set(swigCPtr, this, paramLong);
  }

  /**
   * Allocates and owns a new native request.
   */
  public GroupGetTeamInfoAsyncParam() {
    this(sessionJNI.new_GroupGetTeamInfoAsyncParam(), true);
  }
}
