/*
 * Wraps a sessionJNI handle to a group info update parameter holding a group id and a force-update
 * flag, each read and written through sessionJNI using the stored handle.
 */
package com.baidu.hi.elveren;

public class GroupUpdateInfoParam extends ChannelParam {
  private transient long swigCPtr;

  public GroupUpdateInfoParam(long cPtr, boolean cMemoryOwn) {
    // The base class gets the upcast handle from sessionJNI while this class keeps the original
    // one, so each level holds its own view of one object.
    super(sessionJNI.GroupUpdateInfoParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupUpdateInfoParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupUpdateInfoParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setGid(long value) {
    sessionJNI.GroupUpdateInfoParam_gid_set(swigCPtr, this, value);
  }

  public long getGid() {
    return sessionJNI.GroupUpdateInfoParam_gid_get(swigCPtr, this);
  }

  public void setForceUpdate(boolean value) {
    sessionJNI.GroupUpdateInfoParam_forceUpdate_set(swigCPtr, this, value);
  }

  public boolean getForceUpdate() {
    return sessionJNI.GroupUpdateInfoParam_forceUpdate_get(swigCPtr, this);
  }

  public GroupUpdateInfoParam() {
    this(sessionJNI.new_GroupUpdateInfoParam(), true);
  }

}
