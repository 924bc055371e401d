/*
 * Java handle over a native reply with an int code and a nested GroupAppInfo, accessed through
 * sessionJNI. Construction from a raw pointer keeps ownership as given, while the no-arg
 * constructor allocates and owns a new native object.
 */
package com.baidu.hi.elveren;

public class GroupAppGetInfoByRobotImidAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public GroupAppGetInfoByRobotImidAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupAppGetInfoByRobotImidAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupAppGetInfoByRobotImidAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupAppGetInfoByRobotImidAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public int getCode() {
    return sessionJNI.GroupAppGetInfoByRobotImidAsyncReply_code_get(swigCPtr, this);
  }

  public GroupAppInfo getInfo() {
    long cPtr = sessionJNI.GroupAppGetInfoByRobotImidAsyncReply_info_get(swigCPtr, this);
    // Each call builds a new non-owning GroupAppInfo around the current native pointer, or returns
    // null when that pointer is 0.
    return (cPtr == 0) ? null : new GroupAppInfo(cPtr, false);
  }

  public void setCode(int value) {
    sessionJNI.GroupAppGetInfoByRobotImidAsyncReply_code_set(swigCPtr, this, value);
  }

  public void setInfo(GroupAppInfo value) {
    // getCPtr turns a null info into pointer 0 before the native setter runs.
    sessionJNI.GroupAppGetInfoByRobotImidAsyncReply_info_set(swigCPtr, this, GroupAppInfo.getCPtr(value), value);
  }

  public GroupAppGetInfoByRobotImidAsyncReply() {
    this(sessionJNI.new_GroupAppGetInfoByRobotImidAsyncReply(), true);
  }

}
