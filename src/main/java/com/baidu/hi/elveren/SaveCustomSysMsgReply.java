/*
 * Exposes a native record with a session, from, sBasemsgid and an int code through a long pointer,
 * forwarding each getter and setter to a static sessionJNI call. delete frees the record only when
 * this object owns it, then defers to ChannelParam.delete.
 */
package com.baidu.hi.elveren;

public class SaveCustomSysMsgReply extends ChannelParam {
  private transient long swigCPtr;

  public SaveCustomSysMsgReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.SaveCustomSysMsgReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(SaveCustomSysMsgReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * Synchronized so that concurrent delete and finalize calls cannot both pass the nonzero check
   * and free the record twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_SaveCustomSysMsgReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setSession(SessionId value) {
    sessionJNI.SaveCustomSysMsgReply_session_set(swigCPtr, this, SessionId.getCPtr(value), value);
  }

  public SessionId getSession() {
    long cPtr = sessionJNI.SaveCustomSysMsgReply_session_get(swigCPtr, this);
    // Returns null for a zero pointer; otherwise the SessionId is wrapped with ownership false, so
    // it is not marked as owning that record.
    return (cPtr == 0) ? null : new SessionId(cPtr, false);
  }

  public void setFrom(long value) {
    sessionJNI.SaveCustomSysMsgReply_from_set(swigCPtr, this, value);
  }

  public long getFrom() {
    return sessionJNI.SaveCustomSysMsgReply_from_get(swigCPtr, this);
  }

  public void setSBasemsgid(long value) {
    sessionJNI.SaveCustomSysMsgReply_sBasemsgid_set(swigCPtr, this, value);
  }

  public long getSBasemsgid() {
    return sessionJNI.SaveCustomSysMsgReply_sBasemsgid_get(swigCPtr, this);
  }

  public void setCode(int value) {
    sessionJNI.SaveCustomSysMsgReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.SaveCustomSysMsgReply_code_get(swigCPtr, this);
  }

  public SaveCustomSysMsgReply() {
    this(sessionJNI.new_SaveCustomSysMsgReply(), true);
  }

}
