package com.baidu.hi.elveren;

public class SessionId {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  public SessionId(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(SessionId obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_SessionId(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void setChatId(long value) {
    sessionJNI.SessionId_chatId_set(swigCPtr, this, value);
  }
  
  public long getChatId() {
    return sessionJNI.SessionId_chatId_get(swigCPtr, this);
  }
  
  public void setChatType(int value) {
    sessionJNI.SessionId_chatType_set(swigCPtr, this, value);
  }
  
  public int getChatType() {
    return sessionJNI.SessionId_chatType_get(swigCPtr, this);
  }
  
  public SessionId() {
    this(sessionJNI.new_SessionId(), true);
  }
  
}
