/*
 * Java handle over a native request carrying a single long robotImid, accessed through sessionJNI.
 * As a ChannelParam, construction hands the parent an upcast pointer with the same ownership flag,
 * and delete ends by calling the parent's delete.
 */
package com.baidu.hi.elveren;

public class GroupAppGetInfoByRobotImidAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public GroupAppGetInfoByRobotImidAsyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupAppGetInfoByRobotImidAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupAppGetInfoByRobotImidAsyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupAppGetInfoByRobotImidAsyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    // Runs delete during garbage collection. If delete was already called, the zero pointer
    // prevents a second free.
    delete();
  }

  public long getRobotImid() {
    return sessionJNI.GroupAppGetInfoByRobotImidAsyncParam_robotImid_get(swigCPtr, this);
  }

  public void setRobotImid(long value) {
    sessionJNI.GroupAppGetInfoByRobotImidAsyncParam_robotImid_set(swigCPtr, this, value);
  }

  public GroupAppGetInfoByRobotImidAsyncParam() {
    this(sessionJNI.new_GroupAppGetInfoByRobotImidAsyncParam(), true);
  }

}
