/*
 * Wraps a native record with a long paId and an int msgReceive, and each accessor reads or writes
 * that field through sessionJNI at the stored native address. delete(), which finalize() also
 * runs, frees the native object only when this wrapper owns it.
 */
package com.baidu.hi.elveren;

public class PubaccountMsgReceiveInfo {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  public PubaccountMsgReceiveInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(PubaccountMsgReceiveInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }
  
  /**
   * Ownership is cleared before the free, so a second call never frees the same object twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0)
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PubaccountMsgReceiveInfo(swigCPtr);
      }
    swigCPtr = 0;
  }
  
  public void setPaId(long value) {
    sessionJNI.PubaccountMsgReceiveInfo_paId_set(swigCPtr, this, value);
  }
  
  public long getPaId() {
    return sessionJNI.PubaccountMsgReceiveInfo_paId_get(swigCPtr, this);
  }
  
  public void setMsgReceive(int value) {
    sessionJNI.PubaccountMsgReceiveInfo_msgReceive_set(swigCPtr, this, value);
  }
  
  public int getMsgReceive() {
    return sessionJNI.PubaccountMsgReceiveInfo_msgReceive_get(swigCPtr, this);
  }
  
  public PubaccountMsgReceiveInfo() {
    this(sessionJNI.new_PubaccountMsgReceiveInfo(), true);
  }
  
}
