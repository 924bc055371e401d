/*
 * Wraps a native notification holding one long imid for a blacklist addition. Its release is
 * decided by the cMemoryOwn flag.
 */
package com.baidu.hi.elveren;

public class FriendBlacklistAddedNotify extends ChannelParam {
  private transient long swigCPtr;

  public FriendBlacklistAddedNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.FriendBlacklistAddedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(FriendBlacklistAddedNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Ownership is checked only while the pointer is still nonzero, and super.delete is called in
    // every case, whether or not this class freed anything.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_FriendBlacklistAddedNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setImid(long value) {
    sessionJNI.FriendBlacklistAddedNotify_imid_set(swigCPtr, this, value);
  }

  public long getImid() {
    return sessionJNI.FriendBlacklistAddedNotify_imid_get(swigCPtr, this);
  }

  public FriendBlacklistAddedNotify() {
    this(sessionJNI.new_FriendBlacklistAddedNotify(), true);
  }

}
