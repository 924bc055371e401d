/*
 * Standalone Java handle, with no parent class, over a native request record: a content string,
 * sBasemsgid, sMsgid2, a chat id, a chat type and a uid. Each getter and setter forwards to a
 * sessionJNI function with swigCPtr and this. The wrapper frees native memory only when it owns
 * it; the no-argument constructor sets ownership, and the pointer constructor leaves that choice
 * to its caller.
 */
package com.baidu.hi.elveren;

public class ChatGetEmojiReplyUidsRequest {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public ChatGetEmojiReplyUidsRequest(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null wrapper yields 0, so a null argument reaches native calls as a zero pointer.
   */
  public static long getCPtr(ChatGetEmojiReplyUidsRequest obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * Synchronized and idempotent: after the first run swigCPtr is 0, so a later call, including the
   * one from finalize, does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatGetEmojiReplyUidsRequest(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setContent(String value) {
    sessionJNI.ChatGetEmojiReplyUidsRequest_content_set(swigCPtr, this, value);
  }

  public String getContent() {
    return sessionJNI.ChatGetEmojiReplyUidsRequest_content_get(swigCPtr, this);
  }

  public void setSBasemsgid(long value) {
    sessionJNI.ChatGetEmojiReplyUidsRequest_sBasemsgid_set(swigCPtr, this, value);
  }

  public long getSBasemsgid() {
    return sessionJNI.ChatGetEmojiReplyUidsRequest_sBasemsgid_get(swigCPtr, this);
  }

  public void setSMsgid2(long value) {
    sessionJNI.ChatGetEmojiReplyUidsRequest_sMsgid2_set(swigCPtr, this, value);
  }

  public long getSMsgid2() {
    return sessionJNI.ChatGetEmojiReplyUidsRequest_sMsgid2_get(swigCPtr, this);
  }

  public void setChatId(long value) {
    sessionJNI.ChatGetEmojiReplyUidsRequest_chatId_set(swigCPtr, this, value);
  }

  public long getChatId() {
    return sessionJNI.ChatGetEmojiReplyUidsRequest_chatId_get(swigCPtr, this);
  }

  public void setChatType(int value) {
    sessionJNI.ChatGetEmojiReplyUidsRequest_chatType_set(swigCPtr, this, value);
  }

  public int getChatType() {
    return sessionJNI.ChatGetEmojiReplyUidsRequest_chatType_get(swigCPtr, this);
  }

  public void setUid(long value) {
    sessionJNI.ChatGetEmojiReplyUidsRequest_uid_set(swigCPtr, this, value);
  }

  public long getUid() {
    return sessionJNI.ChatGetEmojiReplyUidsRequest_uid_get(swigCPtr, this);
  }

  public ChatGetEmojiReplyUidsRequest() {
    this(sessionJNI.new_ChatGetEmojiReplyUidsRequest(), true);
  }

}
