/*
 * Wraps a native parameter holding one FriendTeamInfo record named info, set from and read back as
 * a FriendTeamInfo wrapper.
 */
package com.baidu.hi.elveren;

public class FriendTeamRenameParam extends ChannelParam {
  private transient long swigCPtr;

  public FriendTeamRenameParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.FriendTeamRenameParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(FriendTeamRenameParam obj) {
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
        sessionJNI.delete_FriendTeamRenameParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setInfo(FriendTeamInfo value) {
    // FriendTeamInfo.getCPtr turns a null value into pointer 0 before the call.
    sessionJNI.FriendTeamRenameParam_info_set(swigCPtr, this, FriendTeamInfo.getCPtr(value), value);
  }

  public FriendTeamInfo getInfo() {
    long cPtr = sessionJNI.FriendTeamRenameParam_info_get(swigCPtr, this);
    // The returned wrapper is built with ownership false, so its delete leaves the native record
    // alone; 0 from the native side yields null.
    return (cPtr == 0) ? null : new FriendTeamInfo(cPtr, false);
  }

  public FriendTeamRenameParam() {
    this(sessionJNI.new_FriendTeamRenameParam(), true);
  }

}
