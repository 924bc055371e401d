/*
 * Wraps a standalone native record holding a chat type, a chat id and an sBasemsgid behind a raw
 * address and an ownership flag; it has no base class. Accessors forward the address to
 * sessionJNI. The no-argument constructor allocates and owns a new record, while the other
 * constructor adopts an address as given.
 */
package com.baidu.hi.elveren;

public class MsgfilterGetMsg {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  public MsgfilterGetMsg(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(MsgfilterGetMsg obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void finalize() {
    delete();
  }
  
  /**
   * Synchronized, and it clears both the ownership flag and the address, so a repeated call, for
   * example from finalize after a manual delete, finds address 0 and does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsgfilterGetMsg(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void setChatType(int value) {
    sessionJNI.MsgfilterGetMsg_chatType_set(swigCPtr, this, value);
  }
  
  public int getChatType() {
    return sessionJNI.MsgfilterGetMsg_chatType_get(swigCPtr, this);
  }
  
  public void setChatId(long value) {
    sessionJNI.MsgfilterGetMsg_chatId_set(swigCPtr, this, value);
  }
  
  public long getChatId() {
    return sessionJNI.MsgfilterGetMsg_chatId_get(swigCPtr, this);
  }
  
  public void setSBasemsgid(long value) {
    sessionJNI.MsgfilterGetMsg_sBasemsgid_set(swigCPtr, this, value);
  }
  
  public long getSBasemsgid() {
    return sessionJNI.MsgfilterGetMsg_sBasemsgid_get(swigCPtr, this);
  }
  
  public MsgfilterGetMsg() {
    this(sessionJNI.new_MsgfilterGetMsg(), true);
  }
  
}
