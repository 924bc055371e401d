/*
 * Wraps a native reply that holds only an array of group at-member entries, set and read through
 * sessionJNI using the address in swigCPtr.
 */
package com.baidu.hi.elveren;

public class GroupGetLatestAtMembersSyncReply extends ChannelParam {
  private transient long swigCPtr;

  public GroupGetLatestAtMembersSyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupGetLatestAtMembersSyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * Null maps to address 0.
   */
  public static long getCPtr(GroupGetLatestAtMembersSyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupGetLatestAtMembersSyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public void setMembers(ArrayOfGroupAtMemberInfo value) {
    // The array is handed over by address (0 when value is null) together with the wrapper object.
    sessionJNI.GroupGetLatestAtMembersSyncReply_members_set(swigCPtr, this, ArrayOfGroupAtMemberInfo.getCPtr(value), value);
  }

  public ArrayOfGroupAtMemberInfo getMembers() {
    long cPtr = sessionJNI.GroupGetLatestAtMembersSyncReply_members_get(swigCPtr, this);
    // A new wrapper with ownership false is created per call, or null for address 0.
    return (cPtr == 0) ? null : new ArrayOfGroupAtMemberInfo(cPtr, false);
  }

  public GroupGetLatestAtMembersSyncReply() {
    this(sessionJNI.new_GroupGetLatestAtMembersSyncReply(), true);
  }

}
