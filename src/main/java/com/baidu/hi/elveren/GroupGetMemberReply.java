/*
 * Wraps a native reply made of an int code and a GroupMemberInfo record, each field reached by
 * passing swigCPtr to sessionJNI.
 */
package com.baidu.hi.elveren;

public class GroupGetMemberReply extends ChannelParam {
  private transient long swigCPtr;

  public GroupGetMemberReply(long cPtr, boolean cMemoryOwn)
  {
    super(sessionJNI.GroupGetMemberReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupGetMemberReply obj)
  {
    return obj == null ? 0L : obj.swigCPtr;
  }

  /**
   * Frees native memory only if owned, clearing the flag first, then zeroes the pointer so a
   * repeated call skips straight to super.delete.
   */
  public synchronized void delete() {
    if (swigCPtr != 0L) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupGetMemberReply(swigCPtr);
      }
      swigCPtr = 0L;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public int getCode() {
    return sessionJNI.GroupGetMemberReply_code_get(swigCPtr, this);
  }

  public GroupMemberInfo getInfo() {
    long cPtr = sessionJNI.GroupGetMemberReply_info_get(swigCPtr, this);
    // Returns null for a zero pointer; the wrapper it builds has ownership false and never frees
    // the record.
    return cPtr == 0L ? null : new GroupMemberInfo(cPtr, false);
  }

  public void setCode(int paramInt)
  {
    sessionJNI.GroupGetMemberReply_code_set(swigCPtr, this, paramInt);
  }

  public void setInfo(GroupMemberInfo paramGroupMemberInfo)
  {
    sessionJNI.GroupGetMemberReply_info_set(swigCPtr, this, GroupMemberInfo.getCPtr(paramGroupMemberInfo), paramGroupMemberInfo);
  }

  public GroupGetMemberReply()
  {
    this(sessionJNI.new_GroupGetMemberReply(), true);
  }
}
