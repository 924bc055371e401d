/*
 * Wraps a native notification holding one long imid for a blacklist removal, read and set through
 * sessionJNI using the stored pointer.
 */
package com.baidu.hi.elveren;

public class FriendBlacklistRemovedNotify extends ChannelParam {
  private transient long swigCPtr;

  public FriendBlacklistRemovedNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.FriendBlacklistRemovedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * Returns the raw native address of a wrapper, or 0 for null, which other wrappers' setters pass
   * to native code.
   */
  public static long getCPtr(FriendBlacklistRemovedNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_FriendBlacklistRemovedNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setImid(long value) {
    sessionJNI.FriendBlacklistRemovedNotify_imid_set(swigCPtr, this, value);
  }

  public long getImid() {
    return sessionJNI.FriendBlacklistRemovedNotify_imid_get(swigCPtr, this);
  }

  public FriendBlacklistRemovedNotify() {
    this(sessionJNI.new_FriendBlacklistRemovedNotify(), true);
  }

}
