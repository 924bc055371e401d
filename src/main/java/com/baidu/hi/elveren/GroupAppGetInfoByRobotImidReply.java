/*
 * Java handle over a native reply of an int code and a nested GroupAppInfo, both reached through
 * sessionJNI. Construction passes the upcast pointer and the ownership flag to ChannelParam.
 * delete frees this object's native memory before handing off to the parent's delete.
 */
package com.baidu.hi.elveren;

public class GroupAppGetInfoByRobotImidReply extends ChannelParam {
  private transient long swigCPtr;

  public GroupAppGetInfoByRobotImidReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupAppGetInfoByRobotImidReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupAppGetInfoByRobotImidReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupAppGetInfoByRobotImidReply(swigCPtr);
      }
      // Cleared even for a non-owning wrapper, so any later field call passes a zero pointer.
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public int getCode() {
    return sessionJNI.GroupAppGetInfoByRobotImidReply_code_get(swigCPtr, this);
  }

  public GroupAppInfo getInfo() {
    long cPtr = sessionJNI.GroupAppGetInfoByRobotImidReply_info_get(swigCPtr, this);
    // Ownership is false, so deleting the returned info leaves the native data in place.
    return (cPtr == 0) ? null : new GroupAppInfo(cPtr, false);
  }

  public void setCode(int value) {
    sessionJNI.GroupAppGetInfoByRobotImidReply_code_set(swigCPtr, this, value);
  }

  public void setInfo(GroupAppInfo value) {
    sessionJNI.GroupAppGetInfoByRobotImidReply_info_set(swigCPtr, this, GroupAppInfo.getCPtr(value), value);
  }

  public GroupAppGetInfoByRobotImidReply() {
    this(sessionJNI.new_GroupAppGetInfoByRobotImidReply(), true);
  }

}
