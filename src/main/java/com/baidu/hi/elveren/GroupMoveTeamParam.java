/*
 * Wraps a native request carrying a list of group ids as an ArrayOfLong and a tid. The no-arg
 * constructor allocates and owns the native object, while the pointer constructor adopts an
 * existing one with the ownership it is given.
 */
package com.baidu.hi.elveren;

public class GroupMoveTeamParam extends ChannelParam {
  private transient long swigCPtr;
  
  public GroupMoveTeamParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupMoveTeamParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(GroupMoveTeamParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupMoveTeamParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  public void setGroups(ArrayOfLong value) {
    // A null array is passed as pointer 0.
    sessionJNI.GroupMoveTeamParam_groups_set(swigCPtr, this, ArrayOfLong.getCPtr(value), value);
  }
  
  public ArrayOfLong getGroups() {
    long cPtr = sessionJNI.GroupMoveTeamParam_groups_get(swigCPtr, this);
    // Non-owning view of the array, or null when native returns 0.
    return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
  }
  
  public void setTid(long value) {
    sessionJNI.GroupMoveTeamParam_tid_set(swigCPtr, this, value);
  }
  
  public long getTid() {
    return sessionJNI.GroupMoveTeamParam_tid_get(swigCPtr, this);
  }
  
  public GroupMoveTeamParam() {
    // Allocates a new native object owned by this wrapper.
    this(sessionJNI.new_GroupMoveTeamParam(), true);
  }
  
}
