/*
 * Wraps a native reply that carries a result code and an array of robot entries, and reaches each
 * field through sessionJNI using the stored address. Objects built with the no-argument
 * constructor own their native memory. delete(), or finalize() calling it, frees that memory once
 * before ChannelParam.delete() runs.
 */
package com.baidu.hi.elveren;

public class GroupAppGetLatestAtRobotsAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public GroupAppGetLatestAtRobotsAsyncReply(long cPtr, boolean cMemoryOwn) {
    // ChannelParam receives the upcast address, while this class keeps the original address for
    // its own field calls.
    super(sessionJNI.GroupAppGetLatestAtRobotsAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupAppGetLatestAtRobotsAsyncReply obj) {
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
        sessionJNI.delete_GroupAppGetLatestAtRobotsAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.GroupAppGetLatestAtRobotsAsyncReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.GroupAppGetLatestAtRobotsAsyncReply_code_get(swigCPtr, this);
  }

  public void setRobots(ArrayOfGroupAppAtRobotInfo value) {
    sessionJNI.GroupAppGetLatestAtRobotsAsyncReply_robots_set(swigCPtr, this, ArrayOfGroupAppAtRobotInfo.getCPtr(value), value);
  }

  public ArrayOfGroupAppAtRobotInfo getRobots() {
    long cPtr = sessionJNI.GroupAppGetLatestAtRobotsAsyncReply_robots_get(swigCPtr, this);
    // A native address of 0 becomes null; any other address is wrapped with the ownership flag
    // false instead of taking over the memory.
    return (cPtr == 0) ? null : new ArrayOfGroupAppAtRobotInfo(cPtr, false);
  }

  public GroupAppGetLatestAtRobotsAsyncReply() {
    this(sessionJNI.new_GroupAppGetLatestAtRobotsAsyncReply(), true);
  }

}
