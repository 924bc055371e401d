/*
 * Wraps a native request object with one long field, gid, accessed through sessionJNI by the
 * address kept in swigCPtr; gid is the only field it exposes.
 */
package com.baidu.hi.elveren;

public class GroupGetAllMembersWithPagingParam extends ChannelParam {
  private transient long swigCPtr;

  public GroupGetAllMembersWithPagingParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupGetAllMembersWithPagingParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupGetAllMembersWithPagingParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Synchronized so that two threads calling delete cannot both see swigCPtr as nonzero and free
   * the native object twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupGetAllMembersWithPagingParam(swigCPtr);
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
    sessionJNI.GroupGetAllMembersWithPagingParam_gid_set(swigCPtr, this, value);
  }

  public long getGid() {
    return sessionJNI.GroupGetAllMembersWithPagingParam_gid_get(swigCPtr, this);
  }

  /**
   * Creates and owns a new native object.
   */
  public GroupGetAllMembersWithPagingParam() {
    this(sessionJNI.new_GroupGetAllMembersWithPagingParam(), true);
  }

}
