/*
 * Carries an int result code for a block request in a native struct, read and written through
 * sessionJNI.
 */
package com.baidu.hi.elveren;

public class FriendBlockReply extends ChannelParam {
  private transient long swigCPtr;

  public FriendBlockReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.FriendBlockReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(FriendBlockReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  /**
   * Calling delete twice frees at most once. The first call clears the flag and zeroes the
   * pointer, and the second skips straight to super.delete.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_FriendBlockReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.FriendBlockReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.FriendBlockReply_code_get(swigCPtr, this);
  }

  public FriendBlockReply() {
    this(sessionJNI.new_FriendBlockReply(), true);
  }

}
