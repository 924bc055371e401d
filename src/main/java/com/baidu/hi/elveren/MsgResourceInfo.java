/*
 * Wraps a native resource-info record holding a body string, a local id string and a SessionId;
 * the record is reached only through sessionJNI calls keyed by its address. Getters for the
 * SessionId hand back a non-owning wrapper, while the no-argument constructor allocates and owns a
 * fresh record.
 */
package com.baidu.hi.elveren;

public class MsgResourceInfo {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  public MsgResourceInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(MsgResourceInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsgResourceInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void setBody(String value) {
    sessionJNI.MsgResourceInfo_body_set(swigCPtr, this, value);
  }
  
  public String getBody() {
    return sessionJNI.MsgResourceInfo_body_get(swigCPtr, this);
  }
  
  public void setLocalId(String value) {
    sessionJNI.MsgResourceInfo_localId_set(swigCPtr, this, value);
  }
  
  public String getLocalId() {
    return sessionJNI.MsgResourceInfo_localId_get(swigCPtr, this);
  }
  
  /**
   * Passes both the SessionId's native address and the wrapper itself; a null value is passed as
   * address 0.
   */
  public void setSession(SessionId value) {
    sessionJNI.MsgResourceInfo_session_set(swigCPtr, this, SessionId.getCPtr(value), value);
  }
  
  /**
   * An address of 0 becomes null; otherwise the new SessionId is built with ownership false, so
   * deleting it never frees native memory.
   */
  public SessionId getSession() {
    long cPtr = sessionJNI.MsgResourceInfo_session_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SessionId(cPtr, false);
  }
  
  public MsgResourceInfo() {
    this(sessionJNI.new_MsgResourceInfo(), true);
  }
  
}
