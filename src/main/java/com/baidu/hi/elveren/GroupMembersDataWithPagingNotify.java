/*
 * Wraps a native page of group member data: a result code, a group id, an isLast flag and an array
 * of member infos. All fields live in the native object, and each getter or setter is a sessionJNI
 * call with the derived pointer. getMemberInfos returns a non-owning array wrapper, or null.
 * delete frees the derived object when owned, then chains to ChannelParam.
 */
package com.baidu.hi.elveren;

public class GroupMembersDataWithPagingNotify extends ChannelParam {
  private transient long swigCPtr;

  public GroupMembersDataWithPagingNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupMembersDataWithPagingNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupMembersDataWithPagingNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupMembersDataWithPagingNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.GroupMembersDataWithPagingNotify_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.GroupMembersDataWithPagingNotify_code_get(swigCPtr, this);
  }

  public void setGid(long value) {
    sessionJNI.GroupMembersDataWithPagingNotify_gid_set(swigCPtr, this, value);
  }

  public long getGid() {
    return sessionJNI.GroupMembersDataWithPagingNotify_gid_get(swigCPtr, this);
  }

  public void setIsLast(boolean value) {
    sessionJNI.GroupMembersDataWithPagingNotify_isLast_set(swigCPtr, this, value);
  }

  public boolean getIsLast() {
    return sessionJNI.GroupMembersDataWithPagingNotify_isLast_get(swigCPtr, this);
  }

  public void setMemberInfos(ArrayOfGroupMemberInfo value) {
    // A null value is sent as pointer 0; the Java object is passed along with its pointer.
    sessionJNI.GroupMembersDataWithPagingNotify_memberInfos_set(swigCPtr, this, ArrayOfGroupMemberInfo.getCPtr(value), value);
  }

  public ArrayOfGroupMemberInfo getMemberInfos() {
    long cPtr = sessionJNI.GroupMembersDataWithPagingNotify_memberInfos_get(swigCPtr, this);
    // A zero pointer from native becomes null, so callers must null-check before using the array.
    return (cPtr == 0) ? null : new ArrayOfGroupMemberInfo(cPtr, false);
  }

  /**
   * Allocates a new native object and owns it; delete frees it and then runs the base delete.
   */
  public GroupMembersDataWithPagingNotify() {
    this(sessionJNI.new_GroupMembersDataWithPagingNotify(), true);
  }

}
