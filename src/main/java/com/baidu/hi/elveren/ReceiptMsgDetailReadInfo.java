/*
 * Holds a time and a uid in a native record behind a long handle, and keeps its own ownership flag
 * instead of relying on a ChannelParam base.
 */
package com.baidu.hi.elveren;

public class ReceiptMsgDetailReadInfo {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  /**
   * Stores the handle and the ownership flag as given, without any native call, so a wrapper made
   * with cMemoryOwn false never frees the record in delete().
   */
  public ReceiptMsgDetailReadInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ReceiptMsgDetailReadInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ReceiptMsgDetailReadInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setTime(long value) {
    sessionJNI.ReceiptMsgDetailReadInfo_time_set(swigCPtr, this, value);
  }

  public long getTime() {
    return sessionJNI.ReceiptMsgDetailReadInfo_time_get(swigCPtr, this);
  }

  public void setUid(long value) {
    sessionJNI.ReceiptMsgDetailReadInfo_uid_set(swigCPtr, this, value);
  }

  public long getUid() {
    return sessionJNI.ReceiptMsgDetailReadInfo_uid_get(swigCPtr, this);
  }

  /**
   * Allocates a fresh native record and takes ownership of it, so delete() or finalize() will free
   * it.
   */
  public ReceiptMsgDetailReadInfo() {
    this(sessionJNI.new_ReceiptMsgDetailReadInfo(), true);
  }

}
