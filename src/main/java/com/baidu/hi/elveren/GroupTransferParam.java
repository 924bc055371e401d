/*
 * Wraps a sessionJNI handle to a group transfer parameter, reading and writing its gid, acceptor
 * and verify code by passing the handle on each call; delete or finalize frees the object at most
 * once, and only when this wrapper owns it.
 */
package com.baidu.hi.elveren;

public class GroupTransferParam extends ChannelParam {
  private transient long swigCPtr;

  public GroupTransferParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupTransferParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupTransferParam obj) {
    // A null wrapper maps to handle 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership is cleared before the free so that a second delete, such as a later finalize,
        // cannot free the same handle twice.
        swigCMemOwn = false;
        sessionJNI.delete_GroupTransferParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setGid(long value) {
    sessionJNI.GroupTransferParam_gid_set(swigCPtr, this, value);
  }

  public long getGid() {
    return sessionJNI.GroupTransferParam_gid_get(swigCPtr, this);
  }

  public void setAcceptor(long value) {
    sessionJNI.GroupTransferParam_acceptor_set(swigCPtr, this, value);
  }

  public long getAcceptor() {
    return sessionJNI.GroupTransferParam_acceptor_get(swigCPtr, this);
  }

  public void setVCode(VerifyCode value) {
    sessionJNI.GroupTransferParam_vCode_set(swigCPtr, this, VerifyCode.getCPtr(value), value);
  }

  public VerifyCode getVCode() {
    long cPtr = sessionJNI.GroupTransferParam_vCode_get(swigCPtr, this);
    return (cPtr == 0) ? null : new VerifyCode(cPtr, false);
  }

  public GroupTransferParam() {
    this(sessionJNI.new_GroupTransferParam(), true);
  }

}
