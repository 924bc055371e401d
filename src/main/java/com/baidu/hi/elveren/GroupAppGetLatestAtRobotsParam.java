/*
 * Stores a group id in a native request object, reached through a stored address and the matching
 * sessionJNI accessors. An object created with no arguments owns its native allocation. delete()
 * releases that allocation only while the address is non-zero and owned, then zeroes the address
 * and defers to ChannelParam.delete().
 */
package com.baidu.hi.elveren;

public class GroupAppGetLatestAtRobotsParam extends ChannelParam {
  private transient long swigCPtr;

  /**
   * A caller passing false for cMemoryOwn keeps the native object alive after delete(), which then
   * only zeroes the address.
   */
  public GroupAppGetLatestAtRobotsParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupAppGetLatestAtRobotsParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupAppGetLatestAtRobotsParam obj) {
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
        sessionJNI.delete_GroupAppGetLatestAtRobotsParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setGid(long value) {
    sessionJNI.GroupAppGetLatestAtRobotsParam_gid_set(swigCPtr, this, value);
  }

  public long getGid() {
    return sessionJNI.GroupAppGetLatestAtRobotsParam_gid_get(swigCPtr, this);
  }

  public GroupAppGetLatestAtRobotsParam() {
    this(sessionJNI.new_GroupAppGetLatestAtRobotsParam(), true);
  }

}
