/*
 * Java handle over a native request holding one long robotImid, read and written through
 * sessionJNI calls. As a ChannelParam it shares the parent's ownership flag, which delete clears
 * before freeing, so the free happens at most once.
 */
package com.baidu.hi.elveren;

public class GroupAppGetInfoByRobotImidParam extends ChannelParam {
  private transient long swigCPtr;

  public GroupAppGetInfoByRobotImidParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupAppGetInfoByRobotImidParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupAppGetInfoByRobotImidParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupAppGetInfoByRobotImidParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public long getRobotImid() {
    return sessionJNI.GroupAppGetInfoByRobotImidParam_robotImid_get(swigCPtr, this);
  }

  public void setRobotImid(long value) {
    sessionJNI.GroupAppGetInfoByRobotImidParam_robotImid_set(swigCPtr, this, value);
  }

  public GroupAppGetInfoByRobotImidParam() {
    // Owns the newly allocated native object, so delete or finalize frees it.
    this(sessionJNI.new_GroupAppGetInfoByRobotImidParam(), true);
  }

}
