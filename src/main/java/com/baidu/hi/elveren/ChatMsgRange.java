/*
 * Java handle for a native message range record made of a start id, an end id and a maximum count.
 * Each accessor forwards to sessionJNI with the stored address.
 */
package com.baidu.hi.elveren;

public class ChatMsgRange {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  public ChatMsgRange(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(ChatMsgRange obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * Ownership is cleared before the native free and the address is zeroed after it, so a repeated
   * call or the finalizer frees nothing twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatMsgRange(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public  void finalize() {
    delete();
  }
  
  public long getEndId() {
    return sessionJNI.ChatMsgRange_endId_get(swigCPtr, this);
  }
  
  public int getMaxCount() {
    return sessionJNI.ChatMsgRange_maxCount_get(swigCPtr, this);
  }
  
  public long getStartId() {
    return sessionJNI.ChatMsgRange_startId_get(swigCPtr, this);
  }
  
  public void setEndId(long value) {
    sessionJNI.ChatMsgRange_endId_set(swigCPtr, this, value);
  }
  
  public void setMaxCount(int value) {
    sessionJNI.ChatMsgRange_maxCount_set(swigCPtr, this, value);
  }
  
  public void setStartId(long value) {
    sessionJNI.ChatMsgRange_startId_set(swigCPtr, this, value);
  }
  
  public ChatMsgRange() {
    // Allocates a new native range that this wrapper owns and frees on delete.
    this(sessionJNI.new_ChatMsgRange(), true);
  }
  
}
