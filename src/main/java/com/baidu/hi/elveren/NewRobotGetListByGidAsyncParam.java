/*
 * Wraps a native parameter record holding one long gid, which is read and written through
 * sessionJNI on swigCPtr. The upcast address is handed to ChannelParam.
 */
package com.baidu.hi.elveren;

public class NewRobotGetListByGidAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public NewRobotGetListByGidAsyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.NewRobotGetListByGidAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(NewRobotGetListByGidAsyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * This method is synchronized and clears the owner flag before the native delete, so finalize
   * and an explicit call cannot both free the record.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_NewRobotGetListByGidAsyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setGid(long value) {
    sessionJNI.NewRobotGetListByGidAsyncParam_gid_set(swigCPtr, this, value);
  }

  public long getGid() {
    return sessionJNI.NewRobotGetListByGidAsyncParam_gid_get(swigCPtr, this);
  }

  public NewRobotGetListByGidAsyncParam() {
    this(sessionJNI.new_NewRobotGetListByGidAsyncParam(), true);
  }

}
