/*
 * Wraps a native record describing one relay of a merged message: source and destination chat ids
 * and types, two message ids, string mid and root mid, and a sender uid. Every getter and setter
 * forwards swigCPtr and this to a sessionJNI method, so no field values are held on the Java side.
 * The native object is either allocated by the no-argument constructor or adopted through the
 * two-argument one, and delete releases it, whether called directly or from finalize.
 */
package com.baidu.hi.elveren;

public class MergedmsgRelayInfo {
  /**
   * Address of the native object as a long; 0 once delete has run, and accessors then pass 0 to
   * sessionJNI.
   */
  private transient long swigCPtr;
  /**
   * True only when this wrapper is responsible for freeing the native object; wrappers built with
   * false leave freeing to whoever owns it.
   */
  protected transient boolean swigCMemOwn;

  public MergedmsgRelayInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(MergedmsgRelayInfo obj) {
    // A null wrapper maps to 0, which is how callers' setters pass an absent object.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    // Example: with a pointer p and ownership true, the first call frees p, clears the flag and
    // sets the pointer to 0; a second call, such as finalize after an explicit delete, finds 0 and
    // frees nothing.
    if (swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      sessionJNI.delete_MergedmsgRelayInfo(swigCPtr);
    }
    swigCPtr = 0;
  }

  public void finalize() {
    delete();
  }

  public void setSrcChatId(long value) {
    sessionJNI.MergedmsgRelayInfo_srcChatId_set(swigCPtr, this, value);
  }

  public long getSrcChatId() {
    return sessionJNI.MergedmsgRelayInfo_srcChatId_get(swigCPtr, this);
  }

  public void setSrcChatType(int value) {
    sessionJNI.MergedmsgRelayInfo_srcChatType_set(swigCPtr, this, value);
  }

  public int getSrcChatType() {
    return sessionJNI.MergedmsgRelayInfo_srcChatType_get(swigCPtr, this);
  }

  public void setDestChatId(long value) {
    sessionJNI.MergedmsgRelayInfo_destChatId_set(swigCPtr, this, value);
  }

  public long getDestChatId() {
    return sessionJNI.MergedmsgRelayInfo_destChatId_get(swigCPtr, this);
  }

  public void setDestChatType(int value) {
    sessionJNI.MergedmsgRelayInfo_destChatType_set(swigCPtr, this, value);
  }

  public int getDestChatType() {
    return sessionJNI.MergedmsgRelayInfo_destChatType_get(swigCPtr, this);
  }

  public void setSBasemsgid(long value) {
    sessionJNI.MergedmsgRelayInfo_sBasemsgid_set(swigCPtr, this, value);
  }

  public long getSBasemsgid() {
    return sessionJNI.MergedmsgRelayInfo_sBasemsgid_get(swigCPtr, this);
  }

  public void setSMsgid2(long value) {
    sessionJNI.MergedmsgRelayInfo_sMsgid2_set(swigCPtr, this, value);
  }

  public long getSMsgid2() {
    return sessionJNI.MergedmsgRelayInfo_sMsgid2_get(swigCPtr, this);
  }

  public void setMid(String value) {
    sessionJNI.MergedmsgRelayInfo_mid_set(swigCPtr, this, value);
  }

  public String getMid() {
    return sessionJNI.MergedmsgRelayInfo_mid_get(swigCPtr, this);
  }

  public void setRootMid(String value) {
    sessionJNI.MergedmsgRelayInfo_rootMid_set(swigCPtr, this, value);
  }

  public String getRootMid() {
    return sessionJNI.MergedmsgRelayInfo_rootMid_get(swigCPtr, this);
  }

  public void setFromUid(long value) {
    sessionJNI.MergedmsgRelayInfo_fromUid_set(swigCPtr, this, value);
  }

  public long getFromUid() {
    return sessionJNI.MergedmsgRelayInfo_fromUid_get(swigCPtr, this);
  }

  /**
   * Allocates a fresh native object and takes ownership of it.
   */
  public MergedmsgRelayInfo() {
    this(sessionJNI.new_MergedmsgRelayInfo(), true);
  }

}
