/*
 * Exposes a native record holding a session, a from value, a body string, an event id, a message
 * type and sBasemsgid, reached only through a long pointer. Each accessor passes that pointer and
 * this object to a matching static sessionJNI call, so Java stores no field values.
 */
package com.baidu.hi.elveren;

public class SaveCustomSysMsgParam extends ChannelParam {
  private transient long swigCPtr;

  public SaveCustomSysMsgParam(long cPtr, boolean cMemoryOwn) {
    // The base class gets the pointer as converted by SaveCustomSysMsgParam_SWIGUpcast, while this
    // class keeps the unconverted one for its own calls.
    super(sessionJNI.SaveCustomSysMsgParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(SaveCustomSysMsgParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership is cleared before the native free and the pointer is zeroed after it, so any
        // repeat call, including the one from finalize, skips the free.
        swigCMemOwn = false;
        sessionJNI.delete_SaveCustomSysMsgParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setSession(SessionId value) {
    sessionJNI.SaveCustomSysMsgParam_session_set(swigCPtr, this, SessionId.getCPtr(value), value);
  }

  public SessionId getSession() {
    long cPtr = sessionJNI.SaveCustomSysMsgParam_session_get(swigCPtr, this);
    // A zero pointer becomes null; otherwise the wrapper is built with ownership false.
    return (cPtr == 0) ? null : new SessionId(cPtr, false);
  }

  public void setFrom(long value) {
    sessionJNI.SaveCustomSysMsgParam_from_set(swigCPtr, this, value);
  }

  public long getFrom() {
    return sessionJNI.SaveCustomSysMsgParam_from_get(swigCPtr, this);
  }

  public void setBody(String value) {
    sessionJNI.SaveCustomSysMsgParam_body_set(swigCPtr, this, value);
  }

  public String getBody() {
    return sessionJNI.SaveCustomSysMsgParam_body_get(swigCPtr, this);
  }

  public void setEvtId(long value) {
    sessionJNI.SaveCustomSysMsgParam_evtId_set(swigCPtr, this, value);
  }

  public long getEvtId() {
    return sessionJNI.SaveCustomSysMsgParam_evtId_get(swigCPtr, this);
  }

  public void setMsgType(int value) {
    sessionJNI.SaveCustomSysMsgParam_msgType_set(swigCPtr, this, value);
  }

  public int getMsgType() {
    return sessionJNI.SaveCustomSysMsgParam_msgType_get(swigCPtr, this);
  }

  public void setSBasemsgid(long value) {
    sessionJNI.SaveCustomSysMsgParam_sBasemsgid_set(swigCPtr, this, value);
  }

  public long getSBasemsgid() {
    return sessionJNI.SaveCustomSysMsgParam_sBasemsgid_get(swigCPtr, this);
  }

  public SaveCustomSysMsgParam() {
    this(sessionJNI.new_SaveCustomSysMsgParam(), true);
  }

}
