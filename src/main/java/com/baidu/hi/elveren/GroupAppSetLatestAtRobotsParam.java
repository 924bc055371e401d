/*
 * Wraps a native parameter object holding a gid and an ArrayOfLong of robots; every accessor hands
 * the stored pointer and this object to sessionJNI.
 */
package com.baidu.hi.elveren;

public class GroupAppSetLatestAtRobotsParam extends ChannelParam {
  private transient long swigCPtr;

  public GroupAppSetLatestAtRobotsParam(long cPtr, boolean cMemoryOwn) {
    // The base class receives the upcast pointer, while swigCPtr keeps the one that this class's
    // native calls expect.
    super(sessionJNI.GroupAppSetLatestAtRobotsParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupAppSetLatestAtRobotsParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupAppSetLatestAtRobotsParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public long getGid() {
    return sessionJNI.GroupAppSetLatestAtRobotsParam_gid_get(swigCPtr, this);
  }

  public ArrayOfLong getRobots() {
    long cPtr = sessionJNI.GroupAppSetLatestAtRobotsParam_robots_get(swigCPtr, this);
    // Returns null when the native field pointer is 0; otherwise it returns a wrapper built with
    // the ownership flag false around that array.
    return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
  }

  public void setGid(long value) {
    sessionJNI.GroupAppSetLatestAtRobotsParam_gid_set(swigCPtr, this, value);
  }

  public void setRobots(ArrayOfLong value) {
    // ArrayOfLong.getCPtr turns a null argument into pointer 0 instead of throwing.
    sessionJNI.GroupAppSetLatestAtRobotsParam_robots_set(swigCPtr, this, ArrayOfLong.getCPtr(value), value);
  }

  public GroupAppSetLatestAtRobotsParam() {
    this(sessionJNI.new_GroupAppSetLatestAtRobotsParam(), true);
  }

}
