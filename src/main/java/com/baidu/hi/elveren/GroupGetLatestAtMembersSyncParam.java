/*
 * Wraps a native request object whose one exposed field is the long gid, reached through
 * sessionJNI via swigCPtr.
 */
package com.baidu.hi.elveren;

public class GroupGetLatestAtMembersSyncParam extends ChannelParam {
  private transient long swigCPtr;

  public GroupGetLatestAtMembersSyncParam(long cPtr, boolean cMemoryOwn) {
    // The upcast result goes to the parent; this class keeps cPtr unchanged for its own accessor
    // calls.
    super(sessionJNI.GroupGetLatestAtMembersSyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupGetLatestAtMembersSyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupGetLatestAtMembersSyncParam(swigCPtr);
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

  public void setGid(long value) {
    sessionJNI.GroupGetLatestAtMembersSyncParam_gid_set(swigCPtr, this, value);
  }

  public long getGid() {
    return sessionJNI.GroupGetLatestAtMembersSyncParam_gid_get(swigCPtr, this);
  }

  public GroupGetLatestAtMembersSyncParam() {
    // Passing true makes this wrapper the owner, so delete or finalize frees the native object.
    this(sessionJNI.new_GroupGetLatestAtMembersSyncParam(), true);
  }

}
