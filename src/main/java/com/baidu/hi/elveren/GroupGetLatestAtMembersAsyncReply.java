/*
 * Wraps a native reply holding an int reply code and an array of group at-member entries, all read
 * and written through sessionJNI with the address in swigCPtr. The no-argument constructor owns a
 * new native object, while the constructor taking an address wraps an existing one with the
 * ownership the caller passes.
 */
package com.baidu.hi.elveren;

public class GroupGetLatestAtMembersAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public GroupGetLatestAtMembersAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupGetLatestAtMembersAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupGetLatestAtMembersAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupGetLatestAtMembersAsyncReply(swigCPtr);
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

  public void setReplyCode(int value) {
    sessionJNI.GroupGetLatestAtMembersAsyncReply_replyCode_set(swigCPtr, this, value);
  }

  public int getReplyCode() {
    return sessionJNI.GroupGetLatestAtMembersAsyncReply_replyCode_get(swigCPtr, this);
  }

  public void setMembers(ArrayOfGroupAtMemberInfo value) {
    // Passes the array's native address (0 for null) together with the wrapper itself.
    sessionJNI.GroupGetLatestAtMembersAsyncReply_members_set(swigCPtr, this, ArrayOfGroupAtMemberInfo.getCPtr(value), value);
  }

  public ArrayOfGroupAtMemberInfo getMembers() {
    long cPtr = sessionJNI.GroupGetLatestAtMembersAsyncReply_members_get(swigCPtr, this);
    // Zero maps to null; any other address gets a new wrapper with ownership false.
    return (cPtr == 0) ? null : new ArrayOfGroupAtMemberInfo(cPtr, false);
  }

  public GroupGetLatestAtMembersAsyncReply() {
    this(sessionJNI.new_GroupGetLatestAtMembersAsyncReply(), true);
  }

}
