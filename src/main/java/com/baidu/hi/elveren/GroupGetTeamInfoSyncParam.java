/*
 * Wraps a native parameter object with one long field, tid, which is read and written through
 * sessionJNI calls on the stored address. The no-argument constructor allocates native memory that
 * this wrapper owns.
 */
package com.baidu.hi.elveren;

public class GroupGetTeamInfoSyncParam extends ChannelParam {
  private transient long swigCPtr;

  public GroupGetTeamInfoSyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupGetTeamInfoSyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupGetTeamInfoSyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Ownership is dropped before the native delete, and the address is zeroed, so a second call
    // reaches only super.delete().
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupGetTeamInfoSyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setTid(long value) {
    sessionJNI.GroupGetTeamInfoSyncParam_tid_set(swigCPtr, this, value);
  }

  public long getTid() {
    return sessionJNI.GroupGetTeamInfoSyncParam_tid_get(swigCPtr, this);
  }

  public GroupGetTeamInfoSyncParam() {
    this(sessionJNI.new_GroupGetTeamInfoSyncParam(), true);
  }

}
