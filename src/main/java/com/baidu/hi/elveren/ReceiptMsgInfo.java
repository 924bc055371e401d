/*
 * Wraps a native receipt record reached through one long handle. The record holds the long ids
 * sBasemsgid, sMsgid2, ackSBasemsgid, msgSender and receiptId, an int unreadCount, a long time and
 * a String localId, all read and written through sessionJNI. Nothing is cached in Java, so each
 * getter asks sessionJNI at call time. The wrapper owns the record only when it comes from the
 * no-argument constructor or is given cMemoryOwn true.
 */
package com.baidu.hi.elveren;

public class ReceiptMsgInfo {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public ReceiptMsgInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Gives the raw handle for passing this record to native calls, or 0 when obj is null.
   */
  public static long getCPtr(ReceiptMsgInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * Frees the record only if this wrapper owns it, then zeroes the handle, so later delete() calls
   * skip the native free.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ReceiptMsgInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setSBasemsgid(long value) {
    sessionJNI.ReceiptMsgInfo_sBasemsgid_set(swigCPtr, this, value);
  }

  public long getSBasemsgid() {
    return sessionJNI.ReceiptMsgInfo_sBasemsgid_get(swigCPtr, this);
  }

  public void setSMsgid2(long value) {
    sessionJNI.ReceiptMsgInfo_sMsgid2_set(swigCPtr, this, value);
  }

  public long getSMsgid2() {
    return sessionJNI.ReceiptMsgInfo_sMsgid2_get(swigCPtr, this);
  }

  public void setAckSBasemsgid(long value) {
    sessionJNI.ReceiptMsgInfo_ackSBasemsgid_set(swigCPtr, this, value);
  }

  public long getAckSBasemsgid() {
    return sessionJNI.ReceiptMsgInfo_ackSBasemsgid_get(swigCPtr, this);
  }

  public void setMsgSender(long value) {
    sessionJNI.ReceiptMsgInfo_msgSender_set(swigCPtr, this, value);
  }

  public long getMsgSender() {
    return sessionJNI.ReceiptMsgInfo_msgSender_get(swigCPtr, this);
  }

  public void setReceiptId(long value) {
    sessionJNI.ReceiptMsgInfo_receiptId_set(swigCPtr, this, value);
  }

  public long getReceiptId() {
    return sessionJNI.ReceiptMsgInfo_receiptId_get(swigCPtr, this);
  }

  public void setUnreadCount(int value) {
    // unreadCount is a Java int while the ids and time are long, so a value beyond the int range
    // cannot be passed to this setter.
    sessionJNI.ReceiptMsgInfo_unreadCount_set(swigCPtr, this, value);
  }

  public int getUnreadCount() {
    return sessionJNI.ReceiptMsgInfo_unreadCount_get(swigCPtr, this);
  }

  public void setTime(long value) {
    sessionJNI.ReceiptMsgInfo_time_set(swigCPtr, this, value);
  }

  public long getTime() {
    return sessionJNI.ReceiptMsgInfo_time_get(swigCPtr, this);
  }

  public void setLocalId(String value) {
    sessionJNI.ReceiptMsgInfo_localId_set(swigCPtr, this, value);
  }

  public String getLocalId() {
    return sessionJNI.ReceiptMsgInfo_localId_get(swigCPtr, this);
  }

  public ReceiptMsgInfo() {
    this(sessionJNI.new_ReceiptMsgInfo(), true);
  }

}
