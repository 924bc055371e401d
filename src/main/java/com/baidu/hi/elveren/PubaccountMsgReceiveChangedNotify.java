/*
 * Wraps a native notification carrying an ArrayOfPubaccountMsgReceiveInfo, exposed through a
 * non-owning getter and a setter that passes the array's native address.
 */
package com.baidu.hi.elveren;

public class PubaccountMsgReceiveChangedNotify extends ChannelParam {
  private transient long swigCPtr;

  public PubaccountMsgReceiveChangedNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.PubaccountMsgReceiveChangedNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(PubaccountMsgReceiveChangedNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PubaccountMsgReceiveChangedNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public ArrayOfPubaccountMsgReceiveInfo getMsgReceiveInfo() {
    long cPtr = sessionJNI.PubaccountMsgReceiveChangedNotify_msgReceiveInfo_get(swigCPtr, this);
    // Ownership false means this wrapper shares the notification's array; deleting it frees
    // nothing, and a 0 address returns null.
    return (cPtr == 0) ? null : new ArrayOfPubaccountMsgReceiveInfo(cPtr, false);
  }

  public void setMsgReceiveInfo(ArrayOfPubaccountMsgReceiveInfo value) {
    sessionJNI.PubaccountMsgReceiveChangedNotify_msgReceiveInfo_set(swigCPtr, this, ArrayOfPubaccountMsgReceiveInfo.getCPtr(value), value);
  }

  /**
   * Allocates a new native notification owned by this wrapper, freed by delete() or finalization.
   */
  public PubaccountMsgReceiveChangedNotify() {
    this(sessionJNI.new_PubaccountMsgReceiveChangedNotify(), true);
  }

}
