/*
 * Wraps a native reply object that holds a team info record and an int reply code. Each field is
 * read and written through its own sessionJNI call on the stored address. The no-argument
 * constructor allocates a native object that this wrapper owns.
 */
package com.baidu.hi.elveren;

public class GroupGetTeamInfoAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public GroupGetTeamInfoAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupGetTeamInfoAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupGetTeamInfoAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Clearing swigCMemOwn before the native delete, then zeroing swigCPtr, makes any later call
    // skip straight to super.delete().
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupGetTeamInfoAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setInfo(GroupTeamInfo value) {
    sessionJNI.GroupGetTeamInfoAsyncReply_info_set(swigCPtr, this, GroupTeamInfo.getCPtr(value), value);
  }

  public GroupTeamInfo getInfo() {
    long cPtr = sessionJNI.GroupGetTeamInfoAsyncReply_info_get(swigCPtr, this);
    // A zero address gives null. Any other address is wrapped with ownership false, so the
    // returned object does not own that memory.
    return (cPtr == 0) ? null : new GroupTeamInfo(cPtr, false);
  }

  public void setReplyCode(int value) {
    sessionJNI.GroupGetTeamInfoAsyncReply_replyCode_set(swigCPtr, this, value);
  }

  public int getReplyCode() {
    return sessionJNI.GroupGetTeamInfoAsyncReply_replyCode_get(swigCPtr, this);
  }

  public GroupGetTeamInfoAsyncReply() {
    this(sessionJNI.new_GroupGetTeamInfoAsyncReply(), true);
  }

}
