/*
 * Wraps a native parameter object that carries one int tid, read and written through sessionJNI
 * using the stored pointer.
 */
package com.baidu.hi.elveren;

public class FriendTeamGetMembersAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  /**
   * The base class receives the upcast pointer and the ownership flag; this class keeps the
   * unconverted pointer for its own field calls.
   */
  public FriendTeamGetMembersAsyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.FriendTeamGetMembersAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for null, so callers can pass an absent object as a zero pointer.
   */
  public static long getCPtr(FriendTeamGetMembersAsyncParam obj) {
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
        sessionJNI.delete_FriendTeamGetMembersAsyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setTid(int value) {
    sessionJNI.FriendTeamGetMembersAsyncParam_tid_set(swigCPtr, this, value);
  }

  public int getTid() {
    return sessionJNI.FriendTeamGetMembersAsyncParam_tid_get(swigCPtr, this);
  }

  public FriendTeamGetMembersAsyncParam() {
    this(sessionJNI.new_FriendTeamGetMembersAsyncParam(), true);
  }

}
