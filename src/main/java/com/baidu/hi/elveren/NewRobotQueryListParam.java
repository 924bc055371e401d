/*
 * Wraps a native query request, as a ChannelParam subtype, with a single gid field forwarded
 * through sessionJNI.
 */
package com.baidu.hi.elveren;

public class NewRobotQueryListParam extends ChannelParam {
  private transient long swigCPtr;

  /**
   * Hands the base class the address returned by the upcast call, while this class keeps the
   * original address for its own sessionJNI calls and its delete.
   */
  public NewRobotQueryListParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.NewRobotQueryListParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(NewRobotQueryListParam obj) {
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
        sessionJNI.delete_NewRobotQueryListParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setGid(long value) {
    sessionJNI.NewRobotQueryListParam_gid_set(swigCPtr, this, value);
  }

  public long getGid() {
    return sessionJNI.NewRobotQueryListParam_gid_get(swigCPtr, this);
  }

  public NewRobotQueryListParam() {
    this(sessionJNI.new_NewRobotQueryListParam(), true);
  }

}
