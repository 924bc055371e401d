/*
 * Wraps a native reply whose single int field is named replyCode, not code. The field is read and
 * written through sessionJNI on the native pointer held in swigCPtr.
 */
package com.baidu.hi.elveren;

public class GroupAddCreateSenceAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public GroupAddCreateSenceAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupAddCreateSenceAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupAddCreateSenceAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Frees the native reply only when it is owned; the pointer is zeroed in either case before
   * super.delete() runs.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupAddCreateSenceAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  /**
   * Passes swigCPtr, which is zero after delete().
   */
  public int getReplyCode() {
    return sessionJNI.GroupAddCreateSenceAsyncReply_replyCode_get(swigCPtr, this);
  }

  public void setReplyCode(int value) {
    sessionJNI.GroupAddCreateSenceAsyncReply_replyCode_set(swigCPtr, this, value);
  }

  /**
   * Allocates the native reply with ownership true.
   */
  public GroupAddCreateSenceAsyncReply() {
    this(sessionJNI.new_GroupAddCreateSenceAsyncReply(), true);
  }
}
