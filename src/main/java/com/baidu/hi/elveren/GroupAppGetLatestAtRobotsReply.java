/*
 * Wraps a native reply that holds an array of robot entries and exposes it through sessionJNI get
 * and set calls on the stored address. The no-argument constructor creates an owned native object.
 * delete(), also reached from finalize(), frees it once and then runs ChannelParam.delete().
 */
package com.baidu.hi.elveren;

public class GroupAppGetLatestAtRobotsReply extends ChannelParam {
  private transient long swigCPtr;

  public GroupAppGetLatestAtRobotsReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupAppGetLatestAtRobotsReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupAppGetLatestAtRobotsReply obj) {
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
        sessionJNI.delete_GroupAppGetLatestAtRobotsReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setRobots(ArrayOfGroupAppAtRobotInfo value) {
    // getCPtr turns a null array into address 0, and the Java array object is passed alongside its
    // address.
    sessionJNI.GroupAppGetLatestAtRobotsReply_robots_set(swigCPtr, this, ArrayOfGroupAppAtRobotInfo.getCPtr(value), value);
  }

  public ArrayOfGroupAppAtRobotInfo getRobots() {
    long cPtr = sessionJNI.GroupAppGetLatestAtRobotsReply_robots_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfGroupAppAtRobotInfo(cPtr, false);
  }

  public GroupAppGetLatestAtRobotsReply() {
    this(sessionJNI.new_GroupAppGetLatestAtRobotsReply(), true);
  }

}
