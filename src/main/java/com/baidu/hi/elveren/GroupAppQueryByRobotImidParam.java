/*
 * Holds a robot id and a force-update flag in a native request object that is passed as a
 * ChannelParam. Each field is read and written directly through sessionJNI on swigCPtr.
 */
package com.baidu.hi.elveren;

public class GroupAppQueryByRobotImidParam extends ChannelParam {
  private transient long swigCPtr;

  /**
   * cMemoryOwn goes to the base class. The base gets the upcast address, while swigCPtr keeps this
   * type's own address.
   */
  public GroupAppQueryByRobotImidParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupAppQueryByRobotImidParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupAppQueryByRobotImidParam obj) {
    return obj == null ? 0 : obj.swigCPtr;
  }

  /**
   * Frees this type's native object if it is owned and zeroes the address. super.delete() is then
   * called in every case.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupAppQueryByRobotImidParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public boolean getForceUpdate() {
    return sessionJNI.GroupAppQueryByRobotImidParam_forceUpdate_get(swigCPtr, this);
  }

  public long getRobotImid() {
    return sessionJNI.GroupAppQueryByRobotImidParam_robotImid_get(swigCPtr, this);
  }

  public void setForceUpdate(boolean value) {
    sessionJNI.GroupAppQueryByRobotImidParam_forceUpdate_set(swigCPtr, this, value);
  }

  public void setRobotImid(long value) {
    sessionJNI.GroupAppQueryByRobotImidParam_robotImid_set(swigCPtr, this, value);
  }

  /**
   * Allocates a new request that this wrapper owns.
   */
  public GroupAppQueryByRobotImidParam() {
    this(sessionJNI.new_GroupAppQueryByRobotImidParam(), true);
  }

}
