/*
 * Wraps a native notification that carries one long imid for an added friend, read and written
 * through sessionJNI.
 */
package com.baidu.hi.elveren;

public class FriendAddedNotify extends ChannelParam {
  private transient long swigCPtr;

  /**
   * Wraps an existing pointer. cMemoryOwn decides whether delete here frees the native memory or
   * only zeroes the pointer.
   */
  public FriendAddedNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.FriendAddedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(FriendAddedNotify obj) {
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
        sessionJNI.delete_FriendAddedNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setImid(long value) {
    sessionJNI.FriendAddedNotify_imid_set(swigCPtr, this, value);
  }

  public long getImid() {
    return sessionJNI.FriendAddedNotify_imid_get(swigCPtr, this);
  }

  public FriendAddedNotify() {
    this(sessionJNI.new_FriendAddedNotify(), true);
  }

}
