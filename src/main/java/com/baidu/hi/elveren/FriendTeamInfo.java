/*
 * Wraps a native team record with tid, name, total and online fields; unlike the other wrappers it
 * has no base class, so it holds the ownership flag itself and its delete has no parent to
 * release.
 */
package com.baidu.hi.elveren;

public class FriendTeamInfo {
  private transient long swigCPtr;
  /**
   * True only for wrappers that allocated or were handed ownership of the native record; wrappers
   * returned by getTeam and getInfo pass false.
   */
  protected transient boolean swigCMemOwn;

  public FriendTeamInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(FriendTeamInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public void finalize() {
    delete();
  }

  /**
   * The flag is cleared before the native free and the pointer zeroed after, so repeated calls
   * free at most once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_FriendTeamInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setTid(int value) {
    sessionJNI.FriendTeamInfo_tid_set(swigCPtr, this, value);
  }

  public int getTid() {
    return sessionJNI.FriendTeamInfo_tid_get(swigCPtr, this);
  }

  public void setName(String value) {
    sessionJNI.FriendTeamInfo_name_set(swigCPtr, this, value);
  }

  public String getName() {
    return sessionJNI.FriendTeamInfo_name_get(swigCPtr, this);
  }

  public void setTotal(int value) {
    sessionJNI.FriendTeamInfo_total_set(swigCPtr, this, value);
  }

  public int getTotal() {
    return sessionJNI.FriendTeamInfo_total_get(swigCPtr, this);
  }

  public void setOnline(int value) {
    sessionJNI.FriendTeamInfo_online_set(swigCPtr, this, value);
  }

  public int getOnline() {
    return sessionJNI.FriendTeamInfo_online_get(swigCPtr, this);
  }

  public FriendTeamInfo() {
    this(sessionJNI.new_FriendTeamInfo(), true);
  }

}
