/*
 * Wraps a native request object carrying one long field, gid; getGid and setGid forward to
 * sessionJNI through swigCPtr.
 */
package com.baidu.hi.elveren;

public class GroupGetAllMembersParam extends ChannelParam {
  private transient long swigCPtr;

  public GroupGetAllMembersParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupGetAllMembersParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for null, so a missing wrapper maps to native address 0.
   */
  public static long getCPtr(GroupGetAllMembersParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupGetAllMembersParam(swigCPtr);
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
    sessionJNI.GroupGetAllMembersParam_gid_set(swigCPtr, this, value);
  }

  public long getGid() {
    return sessionJNI.GroupGetAllMembersParam_gid_get(swigCPtr, this);
  }

  /**
   * Allocates a fresh native object and passes true, so this wrapper owns it and delete will free
   * it.
   */
  public GroupGetAllMembersParam() {
    this(sessionJNI.new_GroupGetAllMembersParam(), true);
  }

}
