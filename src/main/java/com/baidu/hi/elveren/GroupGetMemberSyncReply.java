/*
 * Wraps a native reply with an int code and a GroupMemberInfo record, reached by handing swigCPtr
 * to sessionJNI accessors.
 */
package com.baidu.hi.elveren;

public class GroupGetMemberSyncReply extends ChannelParam {
  private transient long swigCPtr;

  /**
   * The upcast pointer and ownership flag go to ChannelParam, while swigCPtr keeps the pointer
   * this class uses.
   */
  public GroupGetMemberSyncReply(long cPtr, boolean cMemoryOwn)
  {
    super(sessionJNI.GroupGetMemberSyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupGetMemberSyncReply obj)
  {
    return obj == null ? 0L : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0L) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupGetMemberSyncReply(swigCPtr);
      }
      swigCPtr = 0L;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public int getCode() {
    return sessionJNI.GroupGetMemberSyncReply_code_get(swigCPtr, this);
  }

  public GroupMemberInfo getInfo()
  {
    long cPtr = sessionJNI.GroupGetMemberSyncReply_info_get(swigCPtr, this);
    // Zero means no record and yields null; otherwise the wrapper is created with ownership false
    // and never frees it.
    return cPtr == 0L ? null : new GroupMemberInfo(cPtr, false);
  }

  public void setCode(int paramInt)
  {
    sessionJNI.GroupGetMemberSyncReply_code_set(swigCPtr, this, paramInt);
  }

  public void setInfo(GroupMemberInfo paramGroupMemberInfo) {
    sessionJNI.GroupGetMemberSyncReply_info_set(swigCPtr, this, GroupMemberInfo.getCPtr(paramGroupMemberInfo), paramGroupMemberInfo);
  }

  /**
   * Creates the native object and owns it.
   */
  public GroupGetMemberSyncReply() {
    this(sessionJNI.new_GroupGetMemberSyncReply(), true);
  }
}
