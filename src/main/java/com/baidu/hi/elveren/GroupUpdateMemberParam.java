/*
 * Wraps a sessionJNI handle to a group member update parameter whose only field is the group id.
 */
package com.baidu.hi.elveren;

public class GroupUpdateMemberParam extends ChannelParam {
  private transient long swigCPtr;

  public GroupUpdateMemberParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupUpdateMemberParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupUpdateMemberParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Only an owning wrapper frees the object; a wrapper built with false ownership just drops
      // its handle.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupUpdateMemberParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setGid(long value) {
    sessionJNI.GroupUpdateMemberParam_gid_set(swigCPtr, this, value);
  }

  public long getGid() {
    return sessionJNI.GroupUpdateMemberParam_gid_get(swigCPtr, this);
  }

  public GroupUpdateMemberParam() {
    // A fresh object from sessionJNI is owned by this wrapper.
    this(sessionJNI.new_GroupUpdateMemberParam(), true);
  }

}
