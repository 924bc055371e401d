/*
 * Wraps a native list that pairs a gid with an array of robot entries. The reply and update-notify
 * wrappers hand instances of it out, and its own accessors forward to sessionJNI with the stored
 * address.
 */
package com.baidu.hi.elveren;

public class NewRobotList {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public NewRobotList(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(NewRobotList obj) {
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
        sessionJNI.delete_NewRobotList(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setGid(long value) {
    sessionJNI.NewRobotList_gid_set(swigCPtr, this, value);
  }

  public long getGid() {
    return sessionJNI.NewRobotList_gid_get(swigCPtr, this);
  }

  public void setRobots(ArrayOfNewRobotInfo value) {
    sessionJNI.NewRobotList_robots_set(swigCPtr, this, ArrayOfNewRobotInfo.getCPtr(value), value);
  }

  public ArrayOfNewRobotInfo getRobots() {
    // Returns null for a zero address. Otherwise it returns an ArrayOfNewRobotInfo wrapper built
    // without ownership, so deleting that wrapper never frees the native array.
    long cPtr = sessionJNI.NewRobotList_robots_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfNewRobotInfo(cPtr, false);
  }

  public NewRobotList() {
    this(sessionJNI.new_NewRobotList(), true);
  }

}
