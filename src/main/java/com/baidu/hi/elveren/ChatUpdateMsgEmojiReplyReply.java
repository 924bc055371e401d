package com.baidu.hi.elveren;

/**
 * Extends ChannelParam with a native reply record that holds an int code and a SessionId. Setters
 * pass primitives directly and the session as an address, 0 for null, plus its wrapper. getSession
 * returns a non-owning wrapper or null. delete releases an owned record once here and then lets
 * ChannelParam clear the base address.
 */
public class ChatUpdateMsgEmojiReplyReply extends ChannelParam {
  private transient long swigCPtr;

  public ChatUpdateMsgEmojiReplyReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.ChatUpdateMsgEmojiReplyReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatUpdateMsgEmojiReplyReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatUpdateMsgEmojiReplyReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    // Runs whether or not this level had an address, so the base wrapper is reset every time.
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public void setCode(int value) {
    sessionJNI.ChatUpdateMsgEmojiReplyReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.ChatUpdateMsgEmojiReplyReply_code_get(swigCPtr, this);
  }

  public void setSession(SessionId value) {
    sessionJNI.ChatUpdateMsgEmojiReplyReply_session_set(swigCPtr, this, SessionId.getCPtr(value), value);
  }

  public SessionId getSession() {
    long cPtr = sessionJNI.ChatUpdateMsgEmojiReplyReply_session_get(swigCPtr, this);
    // Ownership false: deleting this SessionId does not touch the field inside the reply.
    return (cPtr == 0) ? null : new SessionId(cPtr, false);
  }

  public ChatUpdateMsgEmojiReplyReply() {
    this(sessionJNI.new_ChatUpdateMsgEmojiReplyReply(), true);
  }

}
