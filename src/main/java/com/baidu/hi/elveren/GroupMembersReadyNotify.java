/*
 * Wraps a native notification whose only field is an array of group members, typed
 * ArrayOfGroupMember rather than the ArrayOfGroupMemberInfo used by the added and paging
 * notifications. Reads return a non-owning wrapper or null, and writes pass the array's pointer,
 * or 0 for null.
 */
package com.baidu.hi.elveren;

public class GroupMembersReadyNotify extends ChannelParam {
  private transient long swigCPtr;
  
  public GroupMembersReadyNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupMembersReadyNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(GroupMembersReadyNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupMembersReadyNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  public void setMemberInfos(ArrayOfGroupMember value) {
    sessionJNI.GroupMembersReadyNotify_memberInfos_set(swigCPtr, this, ArrayOfGroupMember.getCPtr(value), value);
  }
  
  public ArrayOfGroupMember getMemberInfos() {
    long cPtr = sessionJNI.GroupMembersReadyNotify_memberInfos_get(swigCPtr, this);
    // Non-owning, so deleting the returned wrapper does not release the array.
    return (cPtr == 0) ? null : new ArrayOfGroupMember(cPtr, false);
  }
  
  public GroupMembersReadyNotify() {
    this(sessionJNI.new_GroupMembersReadyNotify(), true);
  }
  
}
