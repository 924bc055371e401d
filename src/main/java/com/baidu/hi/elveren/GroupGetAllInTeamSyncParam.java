/*
 * Wraps a native request object holding one long field, tid, which is read and written through
 * sessionJNI using the address in swigCPtr.
 */
package com.baidu.hi.elveren;

public class GroupGetAllInTeamSyncParam extends ChannelParam {
  private transient long swigCPtr;

  public GroupGetAllInTeamSyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupGetAllInTeamSyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupGetAllInTeamSyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Freeing is guarded twice: the ownership flag is cleared before the native delete, and swigCPtr
   * is zeroed afterwards. A second call, or finalize after an explicit delete, therefore skips
   * straight to super.delete().
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupGetAllInTeamSyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public void setTid(long value) {
    sessionJNI.GroupGetAllInTeamSyncParam_tid_set(swigCPtr, this, value);
  }

  public long getTid() {
    return sessionJNI.GroupGetAllInTeamSyncParam_tid_get(swigCPtr, this);
  }

  public GroupGetAllInTeamSyncParam() {
    this(sessionJNI.new_GroupGetAllInTeamSyncParam(), true);
  }

}
