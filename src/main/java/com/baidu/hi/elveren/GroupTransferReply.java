/*
 * Wraps a sessionJNI handle to a group transfer reply, exposing its result code and verify code;
 * each accessor passes the stored handle to sessionJNI, and delete frees the object only when this
 * wrapper owns it.
 */
package com.baidu.hi.elveren;

public class GroupTransferReply extends ChannelParam {
  private transient long swigCPtr;

  public GroupTransferReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupTransferReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupTransferReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupTransferReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.GroupTransferReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.GroupTransferReply_code_get(swigCPtr, this);
  }

  public void setVCode(VerifyCode value) {
    sessionJNI.GroupTransferReply_vCode_set(swigCPtr, this, VerifyCode.getCPtr(value), value);
  }

  public VerifyCode getVCode() {
    long cPtr = sessionJNI.GroupTransferReply_vCode_get(swigCPtr, this);
    // The wrapper built here gets false ownership, so it views the reply's own field memory and
    // must not be used after this reply is deleted.
    return (cPtr == 0) ? null : new VerifyCode(cPtr, false);
  }

  public GroupTransferReply() {
    this(sessionJNI.new_GroupTransferReply(), true);
  }

}
