/*
 * Holds a native request with one long gid, read and set by sessionJNI calls given swigCPtr.
 */
package com.baidu.hi.elveren;

public class GroupGetTeamIdSyncParam extends ChannelParam {
  private transient long swigCPtr;

  public GroupGetTeamIdSyncParam(long cPtr, boolean cMemoryOwn)
  {
    super(sessionJNI.GroupGetTeamIdSyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupGetTeamIdSyncParam obj)
  {
    return obj == null ? 0L : obj.swigCPtr;
  }

  /**
   * Clears the ownership flag before freeing and zeroes swigCPtr, so only the first call frees
   * owned memory; every call ends in super.delete.
   */
  public synchronized void delete() {
    if (swigCPtr != 0L) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupGetTeamIdSyncParam(swigCPtr);
      }
      swigCPtr = 0L;
    }
    super.delete();
  }

  /**
   * Runs delete at finalization.
   */
  public void finalize() {
    delete();
  }

  public long getGid() {
    return sessionJNI.GroupGetTeamIdSyncParam_gid_get(swigCPtr, this);
  }

  public void setGid(long paramLong) {
    sessionJNI.GroupGetTeamIdSyncParam_gid_set(swigCPtr, this, paramLong);
  }

  public GroupGetTeamIdSyncParam() {
    this(sessionJNI.new_GroupGetTeamIdSyncParam(), true);
  }
}
