/*
 * Wraps a native notification for members removed from a group: a group id, an array of member
 * imids and a manager value held as a plain long. Unlike in GroupMembersAddedNotify, manager here
 * is a number rather than a GroupMemberInfo. It is read and written by value, with no wrapper or
 * ownership involved.
 */
package com.baidu.hi.elveren;

public class GroupMembersRemovedNotify extends ChannelParam {
  private transient long swigCPtr;
  
  public GroupMembersRemovedNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupMembersRemovedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(GroupMembersRemovedNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupMembersRemovedNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  public void setGid(long value) {
    sessionJNI.GroupMembersRemovedNotify_gid_set(swigCPtr, this, value);
  }
  
  public long getGid() {
    return sessionJNI.GroupMembersRemovedNotify_gid_get(swigCPtr, this);
  }
  
  public void setImids(ArrayOfLong value) {
    // A null array is sent as pointer 0.
    sessionJNI.GroupMembersRemovedNotify_imids_set(swigCPtr, this, ArrayOfLong.getCPtr(value), value);
  }
  
  public ArrayOfLong getImids() {
    long cPtr = sessionJNI.GroupMembersRemovedNotify_imids_get(swigCPtr, this);
    // Non-owning ArrayOfLong wrapper, or null when native returns 0.
    return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
  }
  
  public void setManager(long value) {
    sessionJNI.GroupMembersRemovedNotify_manager_set(swigCPtr, this, value);
  }
  
  public long getManager() {
    return sessionJNI.GroupMembersRemovedNotify_manager_get(swigCPtr, this);
  }
  
  public GroupMembersRemovedNotify() {
    this(sessionJNI.new_GroupMembersRemovedNotify(), true);
  }
  
}
