/*
 * Stores a group id in a native request object that Java reaches only through a stored address,
 * reading and writing the field through sessionJNI calls. The no-argument constructor allocates
 * the object and owns it, and delete() frees it. finalize() also runs delete(), which frees the
 * object at most once and then lets ChannelParam release its own part.
 */
package com.baidu.hi.elveren;

public class GroupAppGetLatestAtRobotsAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public GroupAppGetLatestAtRobotsAsyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupAppGetLatestAtRobotsAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupAppGetLatestAtRobotsAsyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership is cleared before the native free, so a repeated delete() call cannot free the
        // same object twice.
        swigCMemOwn = false;
        sessionJNI.delete_GroupAppGetLatestAtRobotsAsyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setGid(long value) {
    sessionJNI.GroupAppGetLatestAtRobotsAsyncParam_gid_set(swigCPtr, this, value);
  }

  public long getGid() {
    return sessionJNI.GroupAppGetLatestAtRobotsAsyncParam_gid_get(swigCPtr, this);
  }

  public GroupAppGetLatestAtRobotsAsyncParam() {
    this(sessionJNI.new_GroupAppGetLatestAtRobotsAsyncParam(), true);
  }

}
