/*
 * Wraps a native reply to a friend request, which carries an int code and an optional VerifyCode;
 * each accessor passes the stored pointer to sessionJNI.
 */
package com.baidu.hi.elveren;

public class FriendRequestReply extends ChannelParam {
  private transient long swigCPtr;

  public FriendRequestReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.FriendRequestReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(FriendRequestReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_FriendRequestReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public int getCode() {
    return sessionJNI.FriendRequestReply_code_get(swigCPtr, this);
  }

  public VerifyCode getVcd() {
    long cPtr = sessionJNI.FriendRequestReply_vcd_get(swigCPtr, this);
    // Returns null when the native side reports pointer 0; otherwise returns a fresh wrapper that
    // does not own the verify code.
    return (cPtr == 0) ? null : new VerifyCode(cPtr, false);
  }

  public void setCode(int value) {
    sessionJNI.FriendRequestReply_code_set(swigCPtr, this, value);
  }

  public void setVcd(VerifyCode value) {
    // A null value is sent as pointer 0 through getCPtr.
    sessionJNI.FriendRequestReply_vcd_set(swigCPtr, this, VerifyCode.getCPtr(value), value);
  }

  public FriendRequestReply() {
    this(sessionJNI.new_FriendRequestReply(), true);
  }

}
