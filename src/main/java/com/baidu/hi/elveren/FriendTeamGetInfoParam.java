/*
 * Wraps a native parameter for fetching one friend team's details, identified by an int tid that
 * is passed through sessionJNI.
 */
package com.baidu.hi.elveren;

public class FriendTeamGetInfoParam extends ChannelParam {
  private transient long swigCPtr;

  public FriendTeamGetInfoParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.FriendTeamGetInfoParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(FriendTeamGetInfoParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Synchronized, so two threads, such as a caller and the finalizer, cannot both free the native
   * parameter.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_FriendTeamGetInfoParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    // Releases an owned native parameter that was never deleted explicitly.
    delete();
  }

  public int getTid() {
    return sessionJNI.FriendTeamGetInfoParam_tid_get(swigCPtr, this);
  }

  public void setTid(int value) {
    sessionJNI.FriendTeamGetInfoParam_tid_set(swigCPtr, this, value);
  }

  public FriendTeamGetInfoParam() {
    this(sessionJNI.new_FriendTeamGetInfoParam(), true);
  }

}
