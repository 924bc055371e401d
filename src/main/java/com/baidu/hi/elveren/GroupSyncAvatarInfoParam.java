/*
 * Wraps a handle to a record holding just a gid, read and written through sessionJNI; owned
 * records are freed once by delete() or finalize().
 */
package com.baidu.hi.elveren;

public class GroupSyncAvatarInfoParam extends ChannelParam {
  private transient long swigCPtr;

  public GroupSyncAvatarInfoParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupSyncAvatarInfoParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupSyncAvatarInfoParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupSyncAvatarInfoParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setGid(long value) {
    sessionJNI.GroupSyncAvatarInfoParam_gid_set(swigCPtr, this, value);
  }

  public long getGid() {
    return sessionJNI.GroupSyncAvatarInfoParam_gid_get(swigCPtr, this);
  }

  /**
   * Creates a fresh record through sessionJNI and takes ownership, so delete() will free it and
   * then let ChannelParam clean up.
   */
  public GroupSyncAvatarInfoParam() {
    this(sessionJNI.new_GroupSyncAvatarInfoParam(), true);
  }

}
