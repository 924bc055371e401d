/*
 * Wraps a native reply object through JNI, holding its address and forwarding every getter and
 * setter for the code, message id, session id and content fields to sessionJNI along with that
 * address. An instance either owns its native object (the no-argument constructor allocates one)
 * or borrows one (the pointer constructor called with cMemoryOwn false). delete() frees owned
 * memory once, zeroes the pointer and then calls ChannelParam.delete().
 */
package com.baidu.hi.elveren;

public class ChatGetMsgRecommendedInstructionsReply extends ChannelParam {
  /**
   * Native address of this object, or 0 after delete(); the superclass is given the upcast address
   * instead.
   */
  private transient long swigCPtr;

  public ChatGetMsgRecommendedInstructionsReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatGetMsgRecommendedInstructionsReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatGetMsgRecommendedInstructionsReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatGetMsgRecommendedInstructionsReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.ChatGetMsgRecommendedInstructionsReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.ChatGetMsgRecommendedInstructionsReply_code_get(swigCPtr, this);
  }

  public void setMsg(MsgId value) {
    sessionJNI.ChatGetMsgRecommendedInstructionsReply_msg_set(swigCPtr, this, MsgId.getCPtr(value), value);
  }

  /**
   * The MsgId wrapper is built with cMemoryOwn false, so deleting it frees nothing; a 0 address
   * from the native side comes back as null.
   */
  public MsgId getMsg() {
    long cPtr = sessionJNI.ChatGetMsgRecommendedInstructionsReply_msg_get(swigCPtr, this);
    return (cPtr == 0) ? null : new MsgId(cPtr, false);
  }

  public void setSession(SessionId value) {
    sessionJNI.ChatGetMsgRecommendedInstructionsReply_session_set(swigCPtr, this, SessionId.getCPtr(value), value);
  }

  public SessionId getSession() {
    long cPtr = sessionJNI.ChatGetMsgRecommendedInstructionsReply_session_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SessionId(cPtr, false);
  }

  public void setContent(String value) {
    sessionJNI.ChatGetMsgRecommendedInstructionsReply_content_set(swigCPtr, this, value);
  }

  public String getContent() {
    return sessionJNI.ChatGetMsgRecommendedInstructionsReply_content_get(swigCPtr, this);
  }

  public ChatGetMsgRecommendedInstructionsReply() {
    this(sessionJNI.new_ChatGetMsgRecommendedInstructionsReply(), true);
  }

}
