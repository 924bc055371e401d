/*
 * Wraps a native update notification, as a ChannelParam subtype, that carries a gid alongside a
 * NewRobotList. The scalar and list fields each go through their own sessionJNI call, so the gid
 * here and the gid inside the list are read and written separately.
 */
package com.baidu.hi.elveren;

public class NewRobotListUpdateNotify extends ChannelParam {
  private transient long swigCPtr;

  public NewRobotListUpdateNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.NewRobotListUpdateNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(NewRobotListUpdateNotify obj) {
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
        sessionJNI.delete_NewRobotListUpdateNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setGid(long value) {
    sessionJNI.NewRobotListUpdateNotify_gid_set(swigCPtr, this, value);
  }

  public long getGid() {
    return sessionJNI.NewRobotListUpdateNotify_gid_get(swigCPtr, this);
  }

  public void setRobots(NewRobotList value) {
    // A null list reaches sessionJNI as address zero via getCPtr, passed together with the wrapper
    // itself.
    sessionJNI.NewRobotListUpdateNotify_robots_set(swigCPtr, this, NewRobotList.getCPtr(value), value);
  }

  public NewRobotList getRobots() {
    long cPtr = sessionJNI.NewRobotListUpdateNotify_robots_get(swigCPtr, this);
    // Each call returns a fresh wrapper that does not own the list.
    return (cPtr == 0) ? null : new NewRobotList(cPtr, false);
  }

  public NewRobotListUpdateNotify() {
    this(sessionJNI.new_NewRobotListUpdateNotify(), true);
  }

}
