/*
 * Java handle over a native ChannelParam subtype carrying a SessionId and a MsgId, both set and
 * read as native pointers through sessionJNI.
 */
package com.baidu.hi.elveren;

public class ChatGetMsgRecommendedInstructionsParam extends ChannelParam {
  private transient long swigCPtr;

  public ChatGetMsgRecommendedInstructionsParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatGetMsgRecommendedInstructionsParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatGetMsgRecommendedInstructionsParam obj) {
    // Gives other wrappers' setters this object's pointer, or 0 for null, when they pass it to
    // native code.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatGetMsgRecommendedInstructionsParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setSession(SessionId value) {
    sessionJNI.ChatGetMsgRecommendedInstructionsParam_session_set(swigCPtr, this, SessionId.getCPtr(value), value);
  }

  public SessionId getSession() {
    // Returns null for a zero pointer, and otherwise a new SessionId view that does not own the
    // native data.
    long cPtr = sessionJNI.ChatGetMsgRecommendedInstructionsParam_session_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SessionId(cPtr, false);
  }

  public void setMsg(MsgId value) {
    sessionJNI.ChatGetMsgRecommendedInstructionsParam_msg_set(swigCPtr, this, MsgId.getCPtr(value), value);
  }

  public MsgId getMsg() {
    long cPtr = sessionJNI.ChatGetMsgRecommendedInstructionsParam_msg_get(swigCPtr, this);
    return (cPtr == 0) ? null : new MsgId(cPtr, false);
  }

  /**
   * Allocates through new_ChatGetMsgRecommendedInstructionsParam and passes ownership true, so
   * delete or finalize frees the record.
   */
  public ChatGetMsgRecommendedInstructionsParam() {
    this(sessionJNI.new_ChatGetMsgRecommendedInstructionsParam(), true);
  }

}
