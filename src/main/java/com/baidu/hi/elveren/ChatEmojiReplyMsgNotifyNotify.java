/*
 * Pairs a session with reply data, both stored behind a long pointer and reached through
 * sessionJNI. Getters wrap returned pointers with ownership false. Only a default-constructed
 * object, or one adopted with ownership true, frees its memory in delete().
 */
package com.baidu.hi.elveren;

public class ChatEmojiReplyMsgNotifyNotify extends ChannelParam {
  private transient long swigCPtr;

  public ChatEmojiReplyMsgNotifyNotify(long cPtr, boolean cMemoryOwn) {
    // The base sees the upcast pointer, and this class keeps the original for its own field calls.
    super(sessionJNI.ChatEmojiReplyMsgNotifyNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatEmojiReplyMsgNotifyNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatEmojiReplyMsgNotifyNotify(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setSession(SessionId value) {
    sessionJNI.ChatEmojiReplyMsgNotifyNotify_session_set(swigCPtr, this, SessionId.getCPtr(value), value);
  }

  public SessionId getSession() {
    long cPtr = sessionJNI.ChatEmojiReplyMsgNotifyNotify_session_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SessionId(cPtr, false);
  }

  public void setReplyData(ChatMsgExtensionRespMsgReplyData value) {
    // getCPtr passes a null value as pointer 0, alongside the wrapper itself.
    sessionJNI.ChatEmojiReplyMsgNotifyNotify_replyData_set(swigCPtr, this, ChatMsgExtensionRespMsgReplyData.getCPtr(value), value);
  }

  public ChatMsgExtensionRespMsgReplyData getReplyData() {
    long cPtr = sessionJNI.ChatEmojiReplyMsgNotifyNotify_replyData_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ChatMsgExtensionRespMsgReplyData(cPtr, false);
  }

  public ChatEmojiReplyMsgNotifyNotify() {
    this(sessionJNI.new_ChatEmojiReplyMsgNotifyNotify(), true);
  }

}
