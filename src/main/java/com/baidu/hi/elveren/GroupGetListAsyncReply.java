/*
 * Wraps a native reply with an int reply code and two arrays, one of group info records and one of
 * group member entries, each accessed through sessionJNI by the address in swigCPtr. Both array
 * getters build a fresh wrapper with ownership false on each call and return null when the native
 * address is 0. delete frees the native object only when this wrapper owns it, and only once.
 */
package com.baidu.hi.elveren;

public class GroupGetListAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public GroupGetListAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupGetListAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupGetListAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupGetListAsyncReply(swigCPtr);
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
    sessionJNI.GroupGetListAsyncReply_replyCode_set(swigCPtr, this, value);
  }

  public int getReplyCode() {
    return sessionJNI.GroupGetListAsyncReply_replyCode_get(swigCPtr, this);
  }

  public void setGroupInfos(ArrayOfGroupInfo value) {
    sessionJNI.GroupGetListAsyncReply_groupInfos_set(swigCPtr, this, ArrayOfGroupInfo.getCPtr(value), value);
  }

  public ArrayOfGroupInfo getGroupInfos() {
    long cPtr = sessionJNI.GroupGetListAsyncReply_groupInfos_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfGroupInfo(cPtr, false);
  }

  public void setMemberInfos(ArrayOfGroupMember value) {
    // value may be null, in which case getCPtr sends address 0.
    sessionJNI.GroupGetListAsyncReply_memberInfos_set(swigCPtr, this, ArrayOfGroupMember.getCPtr(value), value);
  }

  public ArrayOfGroupMember getMemberInfos() {
    long cPtr = sessionJNI.GroupGetListAsyncReply_memberInfos_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfGroupMember(cPtr, false);
  }

  /**
   * Allocates a new native reply and takes ownership of it.
   */
  public GroupGetListAsyncReply() {
    this(sessionJNI.new_GroupGetListAsyncReply(), true);
  }

}
