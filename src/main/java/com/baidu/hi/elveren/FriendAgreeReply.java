/*
 * Carries an int result code for a friend-agree reply in a native struct, accessed by pointer
 * through sessionJNI.
 */
package com.baidu.hi.elveren;

public class FriendAgreeReply extends ChannelParam {
  private transient long swigCPtr;

  /**
   * Keeps the raw pointer for its own accessors and hands the upcast pointer to ChannelParam,
   * whose delete is called after this class's own cleanup.
   */
  public FriendAgreeReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.FriendAgreeReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(FriendAgreeReply obj) {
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
        sessionJNI.delete_FriendAgreeReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.FriendAgreeReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.FriendAgreeReply_code_get(swigCPtr, this);
  }

  public FriendAgreeReply() {
    this(sessionJNI.new_FriendAgreeReply(), true);
  }

}
