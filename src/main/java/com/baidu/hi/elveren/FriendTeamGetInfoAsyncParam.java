/*
 * Wraps a native parameter that names one friend team by int tid; the tid is read and written
 * through sessionJNI.
 */
package com.baidu.hi.elveren;

public class FriendTeamGetInfoAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public FriendTeamGetInfoAsyncParam(long cPtr, boolean cMemoryOwn) {
    // With cMemoryOwn true, this wrapper frees the native parameter on delete; with false, freeing
    // is left to whoever holds it.
    super(sessionJNI.FriendTeamGetInfoAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(FriendTeamGetInfoAsyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_FriendTeamGetInfoAsyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    // Base cleanup runs last, after the local pointer is zeroed.
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public int getTid() {
    return sessionJNI.FriendTeamGetInfoAsyncParam_tid_get(swigCPtr, this);
  }

  public void setTid(int value) {
    sessionJNI.FriendTeamGetInfoAsyncParam_tid_set(swigCPtr, this, value);
  }

  public FriendTeamGetInfoAsyncParam() {
    this(sessionJNI.new_FriendTeamGetInfoAsyncParam(), true);
  }

}
