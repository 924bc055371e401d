/*
 * Wraps a native reply object that holds one team info record, read and written through sessionJNI
 * calls on the stored address. The no-argument constructor allocates an owned native object, which
 * delete() frees when called directly or from finalize.
 */
package com.baidu.hi.elveren;

public class GroupGetTeamInfoSyncReply extends ChannelParam {
  private transient long swigCPtr;

  public GroupGetTeamInfoSyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupGetTeamInfoSyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupGetTeamInfoSyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupGetTeamInfoSyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setInfo(GroupTeamInfo value) {
    // A null value is sent as address 0, which GroupTeamInfo.getCPtr gives for null. The Java
    // object is passed along with its address.
    sessionJNI.GroupGetTeamInfoSyncReply_info_set(swigCPtr, this, GroupTeamInfo.getCPtr(value), value);
  }

  public GroupTeamInfo getInfo() {
    long cPtr = sessionJNI.GroupGetTeamInfoSyncReply_info_get(swigCPtr, this);
    // Null comes back for a zero address; otherwise the result is a wrapper that is marked as not
    // owning the memory.
    return (cPtr == 0) ? null : new GroupTeamInfo(cPtr, false);
  }

  public GroupGetTeamInfoSyncReply() {
    this(sessionJNI.new_GroupGetTeamInfoSyncReply(), true);
  }

}
