/*
 * Wraps a native parameter record with one long field, oppositeId, which is read and set through
 * sessionJNI on the stored pointer.
 */
package com.baidu.hi.elveren;

//群添加创建
public class GroupAddCreateSenceAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public GroupAddCreateSenceAsyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupAddCreateSenceAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupAddCreateSenceAsyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Repeated calls are harmless: the pointer is zeroed on the first pass, and the owned flag is
   * cleared before the native free.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupAddCreateSenceAsyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public long getOppositeId() {
    // Returns the native value as a Java long, with no check on the Java side.
    return sessionJNI.GroupAddCreateSenceAsyncParam_oppositeId_get(swigCPtr, this);
  }

  public void setOppositeId(long value) {
    sessionJNI.GroupAddCreateSenceAsyncParam_oppositeId_set(swigCPtr, this, value);
  }

  /**
   * Creates and owns a new native parameter, which delete() or finalize releases.
   */
  public GroupAddCreateSenceAsyncParam() {
    this(sessionJNI.new_GroupAddCreateSenceAsyncParam(), true);
  }

}
