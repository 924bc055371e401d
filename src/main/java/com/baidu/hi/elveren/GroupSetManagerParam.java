/*
 * Wraps a handle to a group record with a gid and a manager id, each read and written through
 * sessionJNI; objects made by the no-argument constructor own the record and free it on delete()
 * or finalize().
 */
package com.baidu.hi.elveren;

public class GroupSetManagerParam extends ChannelParam {
  private transient long swigCPtr;

  public GroupSetManagerParam(long cPtr, boolean cMemoryOwn) {
    // ChannelParam gets the handle returned by the upcast call, while this class keeps the
    // original cPtr for its own accessors, so the two may differ.
    super(sessionJNI.GroupSetManagerParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupSetManagerParam obj) {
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
        sessionJNI.delete_GroupSetManagerParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setGid(long value) {
    sessionJNI.GroupSetManagerParam_gid_set(swigCPtr, this, value);
  }

  public long getGid() {
    return sessionJNI.GroupSetManagerParam_gid_get(swigCPtr, this);
  }

  public void setManager(long value) {
    sessionJNI.GroupSetManagerParam_manager_set(swigCPtr, this, value);
  }

  public long getManager() {
    return sessionJNI.GroupSetManagerParam_manager_get(swigCPtr, this);
  }

  public GroupSetManagerParam() {
    this(sessionJNI.new_GroupSetManagerParam(), true);
  }

}
