/*
 * Wraps a native request record with the fields chatId, chatType, from, mid, midType, rootMid and
 * taskflowCardId. It has no base class, so this class alone tracks ownership and frees the native
 * object. Every getter and setter passes the stored address and this object to sessionJNI.
 */
package com.baidu.hi.elveren;

public class MergedmsgGetMsgInfoReq {
  private transient long swigCPtr;
  /**
   * True only when this wrapper must free the native object; wrappers handed out by
   * MergedmsgGetMsgInfoParam.getSendInfo get false.
   */
  protected transient boolean swigCMemOwn;

  public MergedmsgGetMsgInfoReq(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(MergedmsgGetMsgInfoReq obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Repeated calls do nothing: the flag is cleared before the native free and the address is
   * zeroed afterwards, so this wrapper frees the object at most once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MergedmsgGetMsgInfoReq(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  public long getChatId() {
    return sessionJNI.MergedmsgGetMsgInfoReq_chatId_get(swigCPtr, this);
  }

  public int getChatType() {
    return sessionJNI.MergedmsgGetMsgInfoReq_chatType_get(swigCPtr, this);
  }

  public int getFrom() {
    return sessionJNI.MergedmsgGetMsgInfoReq_from_get(swigCPtr, this);
  }

  public String getMid() {
    return sessionJNI.MergedmsgGetMsgInfoReq_mid_get(swigCPtr, this);
  }

  public int getMidType() {
    return sessionJNI.MergedmsgGetMsgInfoReq_midType_get(swigCPtr, this);
  }

  public String getRootMid() {
    return sessionJNI.MergedmsgGetMsgInfoReq_rootMid_get(swigCPtr, this);
  }

  public String getTaskflowCardId() {
    return sessionJNI.MergedmsgGetMsgInfoReq_taskflowCardId_get(swigCPtr, this);
  }

  public void setChatId(long value) {
    sessionJNI.MergedmsgGetMsgInfoReq_chatId_set(swigCPtr, this, value);
  }

  public void setChatType(int value) {
    sessionJNI.MergedmsgGetMsgInfoReq_chatType_set(swigCPtr, this, value);
  }

  public void setFrom(int value) {
    sessionJNI.MergedmsgGetMsgInfoReq_from_set(swigCPtr, this, value);
  }

  public void setMid(String value) {
    sessionJNI.MergedmsgGetMsgInfoReq_mid_set(swigCPtr, this, value);
  }

  public void setMidType(int value) {
    sessionJNI.MergedmsgGetMsgInfoReq_midType_set(swigCPtr, this, value);
  }

  public void setRootMid(String value) {
    sessionJNI.MergedmsgGetMsgInfoReq_rootMid_set(swigCPtr, this, value);
  }

  public void setTaskflowCardId(String value) {
    sessionJNI.MergedmsgGetMsgInfoReq_taskflowCardId_set(swigCPtr, this, value);
  }

  /**
   * Allocates a fresh native record that this wrapper owns and frees on delete.
   */
  public MergedmsgGetMsgInfoReq() {
    this(sessionJNI.new_MergedmsgGetMsgInfoReq(), true);
  }

}
