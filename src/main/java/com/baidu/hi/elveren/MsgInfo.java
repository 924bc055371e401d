/*
 * Holds a native message-info record with two ids, a fromUid value and a text string behind a raw
 * address and an ownership flag. Every accessor forwards the address to a matching sessionJNI
 * call. The no-argument constructor allocates a new record through sessionJNI.new_msgInfo and owns
 * it. The other constructor adopts an address exactly as given.
 */
package com.baidu.hi.elveren;

public class MsgInfo {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  public MsgInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(MsgInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void finalize() {
    delete();
  }
  
  /**
   * Frees the record only when it is owned and not yet released, then zeroes the address. Later
   * calls, including the one from finalize, therefore do nothing further.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsgInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void setSMsgid2(long value) {
    sessionJNI.MsgInfo_sMsgid2_set(swigCPtr, this, value);
  }
  
  public long getSMsgid2() {
    return sessionJNI.MsgInfo_sMsgid2_get(swigCPtr, this);
  }
  
  public void setSBasemsgid(long value) {
    sessionJNI.MsgInfo_sBasemsgid_set(swigCPtr, this, value);
  }
  
  public long getSBasemsgid() {
    return sessionJNI.MsgInfo_sBasemsgid_get(swigCPtr, this);
  }
  
  public void setFromUid(long value) {
    sessionJNI.MsgInfo_fromUid_set(swigCPtr, this, value);
  }
  
  public long getFromUid() {
    return sessionJNI.MsgInfo_fromUid_get(swigCPtr, this);
  }
  
  public void setMsgText(String value) {
    sessionJNI.MsgInfo_msgText_set(swigCPtr, this, value);
  }
  
  public String getMsgText() {
    return sessionJNI.MsgInfo_msgText_get(swigCPtr, this);
  }
  
  public MsgInfo() {
    this(sessionJNI.new_msgInfo(), true);
  }
  
}
