/*
 * Wraps a native reply holding an int code and an array of group member entries, each reached
 * through sessionJNI with the address in swigCPtr. getMembers builds a new wrapper over whatever
 * address the native side returns, without taking ownership of it.
 */
package com.baidu.hi.elveren;

public class GroupGetAllMembersReply extends ChannelParam {
  private transient long swigCPtr;

  /**
   * With cMemoryOwn false the wrapper does not own the native object, and delete skips the native
   * free.
   */
  public GroupGetAllMembersReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupGetAllMembersReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupGetAllMembersReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupGetAllMembersReply(swigCPtr);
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

  public void setCode(int value) {
    sessionJNI.GroupGetAllMembersReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.GroupGetAllMembersReply_code_get(swigCPtr, this);
  }

  public void setMembers(ArrayOfGroupMemberInfo value) {
    sessionJNI.GroupGetAllMembersReply_members_set(swigCPtr, this, ArrayOfGroupMemberInfo.getCPtr(value), value);
  }

  public ArrayOfGroupMemberInfo getMembers() {
    long cPtr = sessionJNI.GroupGetAllMembersReply_members_get(swigCPtr, this);
    // Address 0 becomes null instead of a wrapper over nothing.
    return (cPtr == 0) ? null : new ArrayOfGroupMemberInfo(cPtr, false);
  }

  public GroupGetAllMembersReply() {
    this(sessionJNI.new_GroupGetAllMembersReply(), true);
  }

}
