/*
 * Wraps a native parameter object with a gid and an ArrayOfLong robots field, both reached through
 * sessionJNI with the stored pointer. delete() frees the native object only when owned, then moves
 * on to ChannelParam's delete.
 */
package com.baidu.hi.elveren;

public class GroupAppSetLatestAtRobotsAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public GroupAppSetLatestAtRobotsAsyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupAppSetLatestAtRobotsAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupAppSetLatestAtRobotsAsyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupAppSetLatestAtRobotsAsyncParam(swigCPtr);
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
    return sessionJNI.GroupAppSetLatestAtRobotsAsyncParam_gid_get(swigCPtr, this);
  }

  public ArrayOfLong getRobots() {
    long cPtr = sessionJNI.GroupAppSetLatestAtRobotsAsyncParam_robots_get(swigCPtr, this);
    // A zero pointer comes back as null; otherwise the array is wrapped with the ownership flag
    // false, the same kind of flag this class's delete() checks before freeing.
    return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
  }

  public void setGid(long value) {
    sessionJNI.GroupAppSetLatestAtRobotsAsyncParam_gid_set(swigCPtr, this, value);
  }

  public void setRobots(ArrayOfLong value) {
    // A null value becomes pointer 0 through ArrayOfLong.getCPtr, and the Java object is passed
    // along too.
    sessionJNI.GroupAppSetLatestAtRobotsAsyncParam_robots_set(swigCPtr, this, ArrayOfLong.getCPtr(value), value);
  }

  public GroupAppSetLatestAtRobotsAsyncParam() {
    this(sessionJNI.new_GroupAppSetLatestAtRobotsAsyncParam(), true);
  }

}
