/*
 * Wraps a native notification holding a group id plus two GroupMemberInfo records, from and to,
 * which are exchanged by pointer. The getters return non-owning GroupMemberInfo wrappers, so their
 * delete or finalize only zeroes the pointer and never frees the native record.
 */
package com.baidu.hi.elveren;

public class GroupOwnerChangedNotify extends ChannelParam {
  private transient long swigCPtr;
  
  public GroupOwnerChangedNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupOwnerChangedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(GroupOwnerChangedNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupOwnerChangedNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  public void setFrom(GroupMemberInfo value) {
    // A null value sends pointer 0.
    sessionJNI.GroupOwnerChangedNotify_from_set(swigCPtr, this, GroupMemberInfo.getCPtr(value), value);
  }
  
  public GroupMemberInfo getFrom() {
    long cPtr = sessionJNI.GroupOwnerChangedNotify_from_get(swigCPtr, this);
    // Returns null for pointer 0; otherwise it makes a new non-owning wrapper on each call.
    return (cPtr == 0) ? null : new GroupMemberInfo(cPtr, false);
  }
  
  public void setGid(long value) {
    sessionJNI.GroupOwnerChangedNotify_gid_set(swigCPtr, this, value);
  }
  
  public long getGid() {
    return sessionJNI.GroupOwnerChangedNotify_gid_get(swigCPtr, this);
  }
  
  public void setTo(GroupMemberInfo value) {
    sessionJNI.GroupOwnerChangedNotify_to_set(swigCPtr, this, GroupMemberInfo.getCPtr(value), value);
  }
  
  public GroupMemberInfo getTo() {
    long cPtr = sessionJNI.GroupOwnerChangedNotify_to_get(swigCPtr, this);
    // Same non-owning wrap as getFrom.
    return (cPtr == 0) ? null : new GroupMemberInfo(cPtr, false);
  }
  
  public GroupOwnerChangedNotify() {
    this(sessionJNI.new_GroupOwnerChangedNotify(), true);
  }
  
}
