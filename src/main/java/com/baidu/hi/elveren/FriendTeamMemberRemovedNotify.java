/*
 * Wraps a native notification with an int tid and a long imid, the same layout as the added
 * notification but backed by its own sessionJNI entry points.
 */
package com.baidu.hi.elveren;

public class FriendTeamMemberRemovedNotify extends ChannelParam {
  private transient long swigCPtr;

  public FriendTeamMemberRemovedNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.FriendTeamMemberRemovedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(FriendTeamMemberRemovedNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public void finalize() {
    delete();
  }

  /**
   * Synchronized so a concurrent explicit call and the finalizer cannot both see a nonzero owned
   * pointer; the ownership flag is dropped before the native delete.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_FriendTeamMemberRemovedNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setTid(int value) {
    sessionJNI.FriendTeamMemberRemovedNotify_tid_set(swigCPtr, this, value);
  }

  public int getTid() {
    return sessionJNI.FriendTeamMemberRemovedNotify_tid_get(swigCPtr, this);
  }

  public void setImid(long value) {
    sessionJNI.FriendTeamMemberRemovedNotify_imid_set(swigCPtr, this, value);
  }

  public long getImid() {
    return sessionJNI.FriendTeamMemberRemovedNotify_imid_get(swigCPtr, this);
  }

  /**
   * Takes ownership of a newly allocated native object.
   */
  public FriendTeamMemberRemovedNotify() {
    this(sessionJNI.new_FriendTeamMemberRemovedNotify(), true);
  }

}
