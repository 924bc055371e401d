/*
 * Exposes a native reply holding two arrays, groupInfos and memberInfos, through the pointer in
 * swigCPtr, which every accessor passes to sessionJNI. delete, also reached from finalize, frees
 * the native object only when this wrapper owns it, then hands cleanup on to ChannelParam.
 */
package com.baidu.hi.elveren;

public class GroupGetListSyncReply extends ChannelParam {
  private transient long swigCPtr;

  public GroupGetListSyncReply(long cPtr, boolean cMemoryOwn)
  {
    super(sessionJNI.GroupGetListSyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupGetListSyncReply obj)
  {
    return obj == null ? 0L : obj.swigCPtr;
  }

  /**
   * Clearing the ownership flag before the native free and zeroing swigCPtr make a second call
   * skip the free.
   */
  public synchronized void delete() {
    if (swigCPtr != 0L) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupGetListSyncReply(swigCPtr);
      }
      swigCPtr = 0L;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public ArrayOfGroupInfo getGroupInfos()
  {
    long cPtr = sessionJNI.GroupGetListSyncReply_groupInfos_get(swigCPtr, this);
    // A zero pointer yields null; otherwise the wrapper is built with ownership false, so it never
    // frees the array.
    return cPtr == 0L ? null : new ArrayOfGroupInfo(cPtr, false);
  }

  public ArrayOfGroupMember getMemberInfos()
  {
    long cPtr = sessionJNI.GroupGetListSyncReply_memberInfos_get(swigCPtr, this);
    return cPtr == 0L ? null : new ArrayOfGroupMember(cPtr, false);
  }

  public void setGroupInfos(ArrayOfGroupInfo paramArrayOfGroupInfo)  {
    sessionJNI.GroupGetListSyncReply_groupInfos_set(swigCPtr, this, ArrayOfGroupInfo.getCPtr(paramArrayOfGroupInfo), paramArrayOfGroupInfo);
  }

  public void setMemberInfos(ArrayOfGroupMember paramArrayOfGroupMember)  {
    sessionJNI.GroupGetListSyncReply_memberInfos_set(swigCPtr, this, ArrayOfGroupMember.getCPtr(paramArrayOfGroupMember), paramArrayOfGroupMember);
  }

  public GroupGetListSyncReply() {
    this(sessionJNI.new_GroupGetListSyncReply(), true);
  }
}
