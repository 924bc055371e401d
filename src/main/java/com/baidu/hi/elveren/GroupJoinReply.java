/*
 * Wraps a ChannelParam-derived native reply holding an int code and a VerifyCode; both are read
 * and written through sessionJNI on every access.
 */
package com.baidu.hi.elveren;

public class GroupJoinReply extends ChannelParam {
  private transient long swigCPtr;

  public GroupJoinReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupJoinReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupJoinReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupJoinReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public void setCode(int value) {
    sessionJNI.GroupJoinReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.GroupJoinReply_code_get(swigCPtr, this);
  }

  public void setVCode(VerifyCode value) {
    sessionJNI.GroupJoinReply_vCode_set(swigCPtr, this, VerifyCode.getCPtr(value), value);
  }

  public VerifyCode getVCode() {
    long cPtr = sessionJNI.GroupJoinReply_vCode_get(swigCPtr, this);
    // The returned VerifyCode is borrowed (owner false), so its delete only zeroes its own
    // address; a null result means the native side returned 0.
    return (cPtr == 0) ? null : new VerifyCode(cPtr, false);
  }

  /**
   * Creates and owns a new native reply; both this level and ChannelParam receive the ownership
   * flag true.
   */
  public GroupJoinReply() {
    this(sessionJNI.new_GroupJoinReply(), true);
  }

}
