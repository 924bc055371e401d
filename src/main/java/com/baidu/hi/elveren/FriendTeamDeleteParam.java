/*
 * Wraps a native request to delete a friend team, which is identified by the int tid that getTid
 * and setTid pass through sessionJNI.
 */
package com.baidu.hi.elveren;

public class FriendTeamDeleteParam extends ChannelParam {
  private transient long swigCPtr;

  public FriendTeamDeleteParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.FriendTeamDeleteParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(FriendTeamDeleteParam obj) {
    // Gives 0 for null, so callers can pass an empty parameter.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_FriendTeamDeleteParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public int getTid() {
    return sessionJNI.FriendTeamDeleteParam_tid_get(swigCPtr, this);
  }

  public void setTid(int value) {
    sessionJNI.FriendTeamDeleteParam_tid_set(swigCPtr, this, value);
  }

  /**
   * Allocates a fresh native request owned by this wrapper, so delete or finalization releases it.
   */
  public FriendTeamDeleteParam() {
    this(sessionJNI.new_FriendTeamDeleteParam(), true);
  }

}
