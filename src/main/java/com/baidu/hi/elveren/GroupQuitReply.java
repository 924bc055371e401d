/*
 * Wraps a native quit reply holding an int code and a VerifyCode, with each field read or written
 * through sessionJNI using the stored native address.
 */
package com.baidu.hi.elveren;

public class GroupQuitReply extends ChannelParam {
  private transient long swigCPtr;

  public GroupQuitReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupQuitReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupQuitReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupQuitReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.GroupQuitReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.GroupQuitReply_code_get(swigCPtr, this);
  }

  public void setVCode(VerifyCode value) {
    sessionJNI.GroupQuitReply_vCode_set(swigCPtr, this, VerifyCode.getCPtr(value), value);
  }

  public VerifyCode getVCode() {
    long cPtr = sessionJNI.GroupQuitReply_vCode_get(swigCPtr, this);
    // The returned VerifyCode does not own its memory and is a new wrapper on every call; a zero
    // address gives null.
    return (cPtr == 0) ? null : new VerifyCode(cPtr, false);
  }

  public GroupQuitReply() {
    // Allocates a fresh native reply and takes ownership, so delete or finalize frees it.
    this(sessionJNI.new_GroupQuitReply(), true);
  }

}
