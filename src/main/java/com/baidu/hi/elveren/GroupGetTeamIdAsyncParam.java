/*
 * Holds a native request with one long gid, reached by sessionJNI calls that take swigCPtr.
 */
package com.baidu.hi.elveren;

public class GroupGetTeamIdAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public GroupGetTeamIdAsyncParam(long cPtr, boolean cMemoryOwn)
  {
    super(sessionJNI.GroupGetTeamIdAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * Returns 0L for null, so an absent wrapper is passed to native code as a zero pointer.
   */
  public static long getCPtr(GroupGetTeamIdAsyncParam obj)
  {
    return obj == null ? 0L : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0L) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupGetTeamIdAsyncParam(swigCPtr);
      }
      swigCPtr = 0L;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public long getGid() {
    return sessionJNI.GroupGetTeamIdAsyncParam_gid_get(swigCPtr, this);
  }

  public void setGid(long paramLong)  {
    sessionJNI.GroupGetTeamIdAsyncParam_gid_set(swigCPtr, this, paramLong);
  }

  /**
   * Allocates the native request and owns it, so delete or finalize releases it.
   */
  public GroupGetTeamIdAsyncParam() {
    this(sessionJNI.new_GroupGetTeamIdAsyncParam(), true);
  }
}
