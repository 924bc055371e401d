/*
 * Wraps a native parameter object with one int tid field, accessed through sessionJNI via the
 * stored pointer.
 */
package com.baidu.hi.elveren;

public class FriendTeamGetMembersParam extends ChannelParam {
  private transient long swigCPtr;

  public FriendTeamGetMembersParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.FriendTeamGetMembersParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(FriendTeamGetMembersParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public void finalize() {
    delete();
  }

  /**
   * Only an owning wrapper frees the native object; the pointer is zeroed either way and the base
   * class is released last, so repeated calls do nothing more here.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_FriendTeamGetMembersParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setTid(int value) {
    sessionJNI.FriendTeamGetMembersParam_tid_set(swigCPtr, this, value);
  }

  public int getTid() {
    return sessionJNI.FriendTeamGetMembersParam_tid_get(swigCPtr, this);
  }

  public FriendTeamGetMembersParam() {
    this(sessionJNI.new_FriendTeamGetMembersParam(), true);
  }

}
