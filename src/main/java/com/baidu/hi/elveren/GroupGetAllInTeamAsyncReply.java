/*
 * Wraps a native reply object that carries a reply code and a list of long values. It keeps the
 * object's address in swigCPtr and routes every field read and write through sessionJNI. The
 * no-argument constructor allocates and owns a new native object, and delete, whether called
 * directly or from finalize, frees it at most once.
 */
package com.baidu.hi.elveren;

public class GroupGetAllInTeamAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public GroupGetAllInTeamAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupGetAllInTeamAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupGetAllInTeamAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupGetAllInTeamAsyncReply(swigCPtr);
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
    sessionJNI.GroupGetAllInTeamAsyncReply_replyCode_set(swigCPtr, this, value);
  }

  public int getReplyCode() {
    return sessionJNI.GroupGetAllInTeamAsyncReply_replyCode_get(swigCPtr, this);
  }

  public void setGroups(ArrayOfLong value) {
    sessionJNI.GroupGetAllInTeamAsyncReply_groups_set(swigCPtr, this, ArrayOfLong.getCPtr(value), value);
  }

  public ArrayOfLong getGroups() {
    long cPtr = sessionJNI.GroupGetAllInTeamAsyncReply_groups_get(swigCPtr, this);
    // A zero address yields null; otherwise a new wrapper with ownership false is built on every
    // call.
    return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
  }

  public GroupGetAllInTeamAsyncReply() {
    this(sessionJNI.new_GroupGetAllInTeamAsyncReply(), true);
  }

}
