/*
 * Wraps a native update notice holding a group id, a robot id and an embedded application record.
 * It can be handed around as a ChannelParam through an upcast address given to the base class.
 */
package com.baidu.hi.elveren;

public class GroupAppInfoUpdateNotify extends ChannelParam {
  private transient long swigCPtr;

  public GroupAppInfoUpdateNotify(long cPtr, boolean cMemoryOwn) {
    // The base class receives the address converted by the upcast call, while this class keeps the
    // original address for its own field calls.
    super(sessionJNI.GroupAppInfoUpdateNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupAppInfoUpdateNotify obj) {
    return obj == null ? 0 : obj.swigCPtr;
  }

  /**
   * This type's native destructor runs first, clearing the inherited ownership flag, and only then
   * does ChannelParam's delete() run.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupAppInfoUpdateNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public long getGid() {
    return sessionJNI.GroupAppInfoUpdateNotify_gid_get(swigCPtr, this);
  }

  /**
   * Returns a GroupAppInfo made with ownership false, or null for address 0. Deleting that wrapper
   * only zeroes its own address.
   */
  public GroupAppInfo getInfo() {
    long cPtr = sessionJNI.GroupAppInfoUpdateNotify_info_get(swigCPtr, this);
    return (cPtr == 0) ? null : new GroupAppInfo(cPtr, false);
  }

  public long getRobotImid() {
    return sessionJNI.GroupAppInfoUpdateNotify_robotImid_get(swigCPtr, this);
  }

  public void setGid(long value) {
    sessionJNI.GroupAppInfoUpdateNotify_gid_set(swigCPtr, this, value);
  }

  public void setInfo(GroupAppInfo value) {
    sessionJNI.GroupAppInfoUpdateNotify_info_set(swigCPtr, this, GroupAppInfo.getCPtr(value), value);
  }

  public void setRobotImid(long value) {
    sessionJNI.GroupAppInfoUpdateNotify_robotImid_set(swigCPtr, this, value);
  }

  public GroupAppInfoUpdateNotify() {
    this(sessionJNI.new_GroupAppInfoUpdateNotify(), true);
  }

}
