/*
 * Wraps a native notification whose only field is an int tid, read and written through sessionJNI
 * with the stored pointer.
 */
package com.baidu.hi.elveren;

public class FriendTeamRemovedNotify extends ChannelParam {
  private transient long swigCPtr;

  public FriendTeamRemovedNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.FriendTeamRemovedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(FriendTeamRemovedNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * After an explicit delete the pointer is 0, so this call skips the native free and only reaches
   * the base delete.
   */
  @Override
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_FriendTeamRemovedNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setTid(int value) {
    sessionJNI.FriendTeamRemovedNotify_tid_set(swigCPtr, this, value);
  }

  public int getTid() {
    return sessionJNI.FriendTeamRemovedNotify_tid_get(swigCPtr, this);
  }

  public FriendTeamRemovedNotify() {
    this(sessionJNI.new_FriendTeamRemovedNotify(), true);
  }

}
