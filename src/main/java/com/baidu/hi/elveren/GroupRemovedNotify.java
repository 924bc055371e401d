/*
 * Wraps a native notification holding a long gid and an int removedType, each read and written
 * through sessionJNI with the stored native address.
 */
package com.baidu.hi.elveren;

public class GroupRemovedNotify extends ChannelParam {
  private transient long swigCPtr;

  public GroupRemovedNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupRemovedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupRemovedNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * Freeing happens at most once: the flag is cleared before the native call and the address is
   * zeroed after, so repeat calls skip to super.delete().
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupRemovedNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setGid(long value) {
    sessionJNI.GroupRemovedNotify_gid_set(swigCPtr, this, value);
  }

  public long getGid() {
    return sessionJNI.GroupRemovedNotify_gid_get(swigCPtr, this);
  }

  public void setRemovedType(int value) {
    sessionJNI.GroupRemovedNotify_removedType_set(swigCPtr, this, value);
  }

  public int getRemovedType() {
    return sessionJNI.GroupRemovedNotify_removedType_get(swigCPtr, this);
  }

  public GroupRemovedNotify() {
    this(sessionJNI.new_GroupRemovedNotify(), true);
  }

}
