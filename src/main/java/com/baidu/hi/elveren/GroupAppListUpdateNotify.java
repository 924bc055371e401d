/*
 * Wraps a native notice that pairs a group id with a GroupAppList. It is exposed as a ChannelParam
 * through an upcast address.
 */
package com.baidu.hi.elveren;

public class GroupAppListUpdateNotify extends ChannelParam {
  private transient long swigCPtr;

  public GroupAppListUpdateNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupAppListUpdateNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupAppListUpdateNotify obj) {
    return obj == null ? 0 : obj.swigCPtr;
  }

  /**
   * Order matters here: this type's destructor runs and the inherited ownership flag is cleared
   * before super.delete() is reached.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupAppListUpdateNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public long getGid() {
    return sessionJNI.GroupAppListUpdateNotify_gid_get(swigCPtr, this);
  }

  /**
   * Returns a GroupAppList built with ownership false, or null for address 0, so deleting it frees
   * nothing.
   */
  public GroupAppList getInfo() {
    long cPtr = sessionJNI.GroupAppListUpdateNotify_info_get(swigCPtr, this);
    return (cPtr == 0) ? null : new GroupAppList(cPtr, false);
  }

  public void setGid(long value) {
    sessionJNI.GroupAppListUpdateNotify_gid_set(swigCPtr, this, value);
  }

  public void setInfo(GroupAppList value) {
    sessionJNI.GroupAppListUpdateNotify_info_set(swigCPtr, this, GroupAppList.getCPtr(value), value);
  }

  public GroupAppListUpdateNotify() {
    this(sessionJNI.new_GroupAppListUpdateNotify(), true);
  }

}
