/*
 * Wraps a native reply whose only field is an int code, read and written through sessionJNI using
 * the stored pointer.
 */
package com.baidu.hi.elveren;

public class FriendUnblockReply extends ChannelParam {
  private transient long swigCPtr;

  public FriendUnblockReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.FriendUnblockReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for null, the same value a deleted wrapper holds.
   */
  public static long getCPtr(FriendUnblockReply obj) {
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
        sessionJNI.delete_FriendUnblockReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.FriendUnblockReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.FriendUnblockReply_code_get(swigCPtr, this);
  }

  /**
   * Allocates the native reply and marks this wrapper as owner, so delete frees it.
   */
  public FriendUnblockReply() {
    this(sessionJNI.new_FriendUnblockReply(), true);
  }

}
