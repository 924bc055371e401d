/*
 * Wraps a native object carrying one gid value as a ChannelParam subtype. The no-argument
 * constructor allocates that object and owns it, and the accessors read and write it through
 * sessionJNI.
 */
package com.baidu.hi.elveren;

public class NewRobotGetListByGidParam extends ChannelParam {
  private transient long swigCPtr;

  public NewRobotGetListByGidParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.NewRobotGetListByGidParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(NewRobotGetListByGidParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  /**
   * Frees the native object only when this wrapper owns it, then zeroes the pointer so repeat
   * calls skip that step. The base delete runs on every call.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_NewRobotGetListByGidParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setGid(long value) {
    sessionJNI.NewRobotGetListByGidParam_gid_set(swigCPtr, this, value);
  }

  public long getGid() {
    return sessionJNI.NewRobotGetListByGidParam_gid_get(swigCPtr, this);
  }

  public NewRobotGetListByGidParam() {
    this(sessionJNI.new_NewRobotGetListByGidParam(), true);
  }

}
