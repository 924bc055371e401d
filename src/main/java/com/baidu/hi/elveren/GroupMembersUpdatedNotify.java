/*
 * Wraps a native notification holding one GroupMember. setInfo passes the member's pointer, or 0
 * for null. getInfo wraps the native pointer without ownership, or returns null for 0.
 * Construction, upcast and delete chaining follow the other ChannelParam subtypes.
 */
package com.baidu.hi.elveren;

public class GroupMembersUpdatedNotify extends ChannelParam {
  private transient long swigCPtr;
  
  public GroupMembersUpdatedNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupMembersUpdatedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(GroupMembersUpdatedNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupMembersUpdatedNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  public void setInfo(GroupMember value) {
    sessionJNI.GroupMembersUpdatedNotify_info_set(swigCPtr, this, GroupMember.getCPtr(value), value);
  }
  
  public GroupMember getInfo() {
    long cPtr = sessionJNI.GroupMembersUpdatedNotify_info_get(swigCPtr, this);
    // Built with ownership false, so finalizing the returned GroupMember frees nothing.
    return (cPtr == 0) ? null : new GroupMember(cPtr, false);
  }
  
  public GroupMembersUpdatedNotify() {
    this(sessionJNI.new_GroupMembersUpdatedNotify(), true);
  }
  
}
