/*
 * Wraps a native notification carrying an int tid and a long imid; every accessor forwards the
 * stored pointer and this wrapper to sessionJNI.
 */
package com.baidu.hi.elveren;

public class FriendTeamMemberAddedNotify extends ChannelParam {
  private transient long swigCPtr;

  /**
   * The upcast pointer goes to ChannelParam, which keeps the ownership flag that delete checks;
   * the raw pointer stays here for the field calls.
   */
  public FriendTeamMemberAddedNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.FriendTeamMemberAddedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * Yields 0 for null, the same value delete leaves behind.
   */
  public static long getCPtr(FriendTeamMemberAddedNotify obj) {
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
        sessionJNI.delete_FriendTeamMemberAddedNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setTid(int value) {
    sessionJNI.FriendTeamMemberAddedNotify_tid_set(swigCPtr, this, value);
  }

  public int getTid() {
    return sessionJNI.FriendTeamMemberAddedNotify_tid_get(swigCPtr, this);
  }

  public void setImid(long value) {
    sessionJNI.FriendTeamMemberAddedNotify_imid_set(swigCPtr, this, value);
  }

  public long getImid() {
    return sessionJNI.FriendTeamMemberAddedNotify_imid_get(swigCPtr, this);
  }

  public FriendTeamMemberAddedNotify() {
    this(sessionJNI.new_FriendTeamMemberAddedNotify(), true);
  }

}
