/*
 * Java handle over a native GroupAddCreateSenceSyncParam object with one long field, oppositeId,
 * read and written through sessionJNI. As a ChannelParam it gives the parent an upcast pointer,
 * and delete frees this level before calling the parent's delete.
 */
package com.baidu.hi.elveren;

public class GroupAddCreateSenceSyncParam extends ChannelParam {
  private transient long swigCPtr;

  public GroupAddCreateSenceSyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupAddCreateSenceSyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupAddCreateSenceSyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership is cleared before the native free, so a second delete, or finalize after an
        // explicit delete, cannot free the same memory twice.
        swigCMemOwn = false;
        sessionJNI.delete_GroupAddCreateSenceSyncParam(swigCPtr);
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
    return sessionJNI.GroupAddCreateSenceSyncParam_oppositeId_get(swigCPtr, this);
  }

  public void setOppositeId(long value) {
    sessionJNI.GroupAddCreateSenceSyncParam_oppositeId_set(swigCPtr, this, value);
  }

  public GroupAddCreateSenceSyncParam() {
    this(sessionJNI.new_GroupAddCreateSenceSyncParam(), true);
  }

}
