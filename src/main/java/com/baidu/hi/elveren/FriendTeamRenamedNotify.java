/*
 * Wraps a native notification pairing an int tid with a String name; each accessor passes the
 * stored pointer and this wrapper to sessionJNI, which carries the string across in both
 * directions.
 */
package com.baidu.hi.elveren;

public class FriendTeamRenamedNotify extends ChannelParam {
  private transient long swigCPtr;

  /**
   * Ownership goes to the base class with the upcast pointer; this pointer is kept unconverted for
   * field access and zeroed by delete.
   */
  public FriendTeamRenamedNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.FriendTeamRenamedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(FriendTeamRenamedNotify obj) {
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
        sessionJNI.delete_FriendTeamRenamedNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setTid(int value) {
    sessionJNI.FriendTeamRenamedNotify_tid_set(swigCPtr, this, value);
  }

  public int getTid() {
    return sessionJNI.FriendTeamRenamedNotify_tid_get(swigCPtr, this);
  }

  public void setName(String value) {
    sessionJNI.FriendTeamRenamedNotify_name_set(swigCPtr, this, value);
  }

  public String getName() {
    return sessionJNI.FriendTeamRenamedNotify_name_get(swigCPtr, this);
  }

  public FriendTeamRenamedNotify() {
    this(sessionJNI.new_FriendTeamRenamedNotify(), true);
  }

}
