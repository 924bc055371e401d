/*
 * Wraps a native notice of a received friend request, exposing imid, note, the pending flag and
 * time through sessionJNI calls keyed by the stored pointer. It shares its ownership flag with
 * ChannelParam. delete frees the native notice when owned, zeroes the local pointer, then lets the
 * base class clean up. Calling delete twice does no harm, because the first call clears both the
 * flag and the pointer.
 */
package com.baidu.hi.elveren;

public class FriendRequestReceivedNotify extends ChannelParam {
  private transient long swigCPtr;

  public FriendRequestReceivedNotify(long cPtr, boolean cMemoryOwn) {
    // A wrapper built with cMemoryOwn false, such as one handed out by native code, never frees
    // the notice.
    super(sessionJNI.FriendRequestReceivedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(FriendRequestReceivedNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_FriendRequestReceivedNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public long getImid() {
    return sessionJNI.FriendRequestReceivedNotify_imid_get(swigCPtr, this);
  }

  public String getNote() {
    return sessionJNI.FriendRequestReceivedNotify_note_get(swigCPtr, this);
  }

  public boolean getPending() {
    return sessionJNI.FriendRequestReceivedNotify_pending_get(swigCPtr, this);
  }

  public long getTime() {
    return sessionJNI.FriendRequestReceivedNotify_time_get(swigCPtr, this);
  }

  public void setImid(long value) {
    sessionJNI.FriendRequestReceivedNotify_imid_set(swigCPtr, this, value);
  }

  public void setNote(String value) {
    sessionJNI.FriendRequestReceivedNotify_note_set(swigCPtr, this, value);
  }

  public void setPending(boolean value) {
    sessionJNI.FriendRequestReceivedNotify_pending_set(swigCPtr, this, value);
  }

  public void setTime(long value) {
    sessionJNI.FriendRequestReceivedNotify_time_set(swigCPtr, this, value);
  }

  public FriendRequestReceivedNotify() {
    this(sessionJNI.new_FriendRequestReceivedNotify(), true);
  }

}
