/*
 * Wraps a sessionJNI handle to a member lite update parameter whose only field, the group id, is
 * read and written through sessionJNI.
 */
package com.baidu.hi.elveren;

public class GroupUpdateMemberLiteParam extends ChannelParam {
  private transient long swigCPtr;

  public GroupUpdateMemberLiteParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupUpdateMemberLiteParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupUpdateMemberLiteParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Finalization calls delete, so an owned object is freed when the wrapper is collected if delete
   * was not called first.
   */
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupUpdateMemberLiteParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setGid(long value) {
    sessionJNI.GroupUpdateMemberLiteParam_gid_set(swigCPtr, this, value);
  }

  public long getGid() {
    return sessionJNI.GroupUpdateMemberLiteParam_gid_get(swigCPtr, this);
  }

  public GroupUpdateMemberLiteParam() {
    this(sessionJNI.new_GroupUpdateMemberLiteParam(), true);
  }

}
