/*
 * Wraps a native notification carrying a group id, an array of member infos and a manager record.
 * Struct-valued fields cross the boundary as pointers: setters pass the wrapped pointer, or 0 for
 * null. Getters wrap whatever native returns in a non-owning wrapper, or return null for 0.
 */
package com.baidu.hi.elveren;

public class GroupMembersAddedNotify extends ChannelParam {
  private transient long swigCPtr;
  
  public GroupMembersAddedNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupMembersAddedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(GroupMembersAddedNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void finalize() {
    delete();
  }
  
  /**
   * Frees the derived native object only while owned, and clears the inherited flag first, so it
   * already reads false when super.delete() runs.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupMembersAddedNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  public void setGid(long value) {
    sessionJNI.GroupMembersAddedNotify_gid_set(swigCPtr, this, value);
  }
  
  public long getGid() {
    return sessionJNI.GroupMembersAddedNotify_gid_get(swigCPtr, this);
  }
  
  public void setInfos(ArrayOfGroupMemberInfo value) {
    sessionJNI.GroupMembersAddedNotify_infos_set(swigCPtr, this, ArrayOfGroupMemberInfo.getCPtr(value), value);
  }
  
  public ArrayOfGroupMemberInfo getInfos() {
    long cPtr = sessionJNI.GroupMembersAddedNotify_infos_get(swigCPtr, this);
    // Built with ownership false, so this wrapper's delete will not free the array.
    return (cPtr == 0) ? null : new ArrayOfGroupMemberInfo(cPtr, false);
  }
  
  public void setManager(GroupMemberInfo value) {
    sessionJNI.GroupMembersAddedNotify_manager_set(swigCPtr, this, GroupMemberInfo.getCPtr(value), value);
  }
  
  public GroupMemberInfo getManager() {
    long cPtr = sessionJNI.GroupMembersAddedNotify_manager_get(swigCPtr, this);
    // Same non-owning wrap as getInfos; returns null when the native side gives back 0.
    return (cPtr == 0) ? null : new GroupMemberInfo(cPtr, false);
  }
  
  public GroupMembersAddedNotify() {
    this(sessionJNI.new_GroupMembersAddedNotify(), true);
  }
  
}
