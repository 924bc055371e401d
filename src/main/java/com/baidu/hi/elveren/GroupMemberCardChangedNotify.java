/*
 * Wraps a ChannelParam-derived native notification that carries one GroupMember. The setter passes
 * the member's address, and the getter returns a borrowed wrapper or null.
 */
package com.baidu.hi.elveren;

public class GroupMemberCardChangedNotify extends ChannelParam {
  private transient long swigCPtr;

  public GroupMemberCardChangedNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupMemberCardChangedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupMemberCardChangedNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Safe to repeat: after the first call the derived address is 0, so later calls, including one
   * from finalize, skip the native free and only repeat super.delete().
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupMemberCardChangedNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public void setInfo(GroupMember value) {
    sessionJNI.GroupMemberCardChangedNotify_info_set(swigCPtr, this, GroupMember.getCPtr(value), value);
  }

  public GroupMember getInfo() {
    long cPtr = sessionJNI.GroupMemberCardChangedNotify_info_get(swigCPtr, this);
    return (cPtr == 0) ? null : new GroupMember(cPtr, false);
  }

  /**
   * Allocates and owns a new native notification, which is released by delete or, failing that, by
   * finalize.
   */
  public GroupMemberCardChangedNotify() {
    this(sessionJNI.new_GroupMemberCardChangedNotify(), true);
  }

}
