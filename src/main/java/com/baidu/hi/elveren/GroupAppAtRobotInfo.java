/*
 * Standalone Java handle over a native record of two longs, imid and time. It has no base class,
 * so it keeps its own ownership flag and its delete has no parent step.
 */
package com.baidu.hi.elveren;

public class GroupAppAtRobotInfo {
  /**
   * True only when this wrapper must free the native object. It is cleared before the free, so
   * repeated delete or finalize calls do not free twice.
   */
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public GroupAppAtRobotInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupAppAtRobotInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupAppAtRobotInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  public void finalize() {
    // Owned memory that was never deleted explicitly is freed here when the object is garbage
    // collected.
    delete();
  }

  public long getImid() {
    return sessionJNI.GroupAppAtRobotInfo_imid_get(swigCPtr, this);
  }

  public long getTime() {
    return sessionJNI.GroupAppAtRobotInfo_time_get(swigCPtr, this);
  }

  public void setImid(long value) {
    sessionJNI.GroupAppAtRobotInfo_imid_set(swigCPtr, this, value);
  }

  public void setTime(long value) {
    sessionJNI.GroupAppAtRobotInfo_time_set(swigCPtr, this, value);
  }

  public GroupAppAtRobotInfo() {
    // Allocates a new native object and takes ownership of it.
    this(sessionJNI.new_GroupAppAtRobotInfo(), true);
  }

}
