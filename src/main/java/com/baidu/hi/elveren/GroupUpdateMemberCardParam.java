/*
 * Wraps a sessionJNI handle to a group member card update parameter whose only field is the group
 * id.
 */
package com.baidu.hi.elveren;

public class GroupUpdateMemberCardParam extends ChannelParam {
  private transient long swigCPtr;

  public GroupUpdateMemberCardParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupUpdateMemberCardParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * A null wrapper maps to handle 0.
   */
  public static long getCPtr(GroupUpdateMemberCardParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupUpdateMemberCardParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    // super.delete() runs even when this handle was already 0, so every call also reaches the base
    // class.
    super.delete();
  }

  public void setGid(long value) {
    sessionJNI.GroupUpdateMemberCardParam_gid_set(swigCPtr, this, value);
  }

  public long getGid() {
    return sessionJNI.GroupUpdateMemberCardParam_gid_get(swigCPtr, this);
  }

  public GroupUpdateMemberCardParam() {
    this(sessionJNI.new_GroupUpdateMemberCardParam(), true);
  }

}
