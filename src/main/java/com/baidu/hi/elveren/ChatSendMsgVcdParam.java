/*
 * Extends ChannelParam with a native record that pairs a VerifyCode with a SessionId. Setters pass
 * the value's address, 0 for null, together with the value itself. Getters wrap any non-zero
 * address in a wrapper that does not own it and return null for 0. The ownership flag is
 * inherited, so delete releases the record once here and then resets the base.
 */
package com.baidu.hi.elveren;

public class ChatSendMsgVcdParam extends ChannelParam {
  private transient long swigCPtr;

  public ChatSendMsgVcdParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatSendMsgVcdParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatSendMsgVcdParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatSendMsgVcdParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    // Called even when this level's address was already 0, so the base wrapper is cleared on every
    // call.
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public void setVcd(VerifyCode value) {
    sessionJNI.ChatSendMsgVcdParam_vcd_set(swigCPtr, this, VerifyCode.getCPtr(value), value);
  }

  public VerifyCode getVcd() {
    long cPtr = sessionJNI.ChatSendMsgVcdParam_vcd_get(swigCPtr, this);
    // The VerifyCode is built with ownership false, so deleting it does not free the native field.
    return (cPtr == 0) ? null : new VerifyCode(cPtr, false);
  }

  public void setSession(SessionId value) {
    sessionJNI.ChatSendMsgVcdParam_session_set(swigCPtr, this, SessionId.getCPtr(value), value);
  }

  public SessionId getSession() {
    long cPtr = sessionJNI.ChatSendMsgVcdParam_session_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SessionId(cPtr, false);
  }

  public ChatSendMsgVcdParam() {
    this(sessionJNI.new_ChatSendMsgVcdParam(), true);
  }

}
