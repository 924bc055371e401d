package com.baidu.hi.elveren;

/**
 * Wraps a standalone native request record, not a ChannelParam subtype, holding four longs, an int
 * chatType and an array of ChatEmojiReplyMsgInfo. Each accessor hands the address kept in swigCPtr
 * and this object to a matching sessionJNI call. Ownership is tracked by swigCMemOwn: records made
 * by the no-argument constructor are owned and freed by delete or finalize. Wrappers returned by
 * ChatUpdateMsgEmojiReplyParam.getRequest are not owned and only forget their address on delete.
 */
public class ChatUpdateMsgEmojiReplyReq {
  /**
   * True only while this wrapper must free the native record; cleared before the release so that
   * repeated delete calls skip it.
   */
  protected transient boolean swigCMemOwn;
  /**
   * Native address of the request; 0 after delete or when adopted from a null field.
   */
  private transient long swigCPtr;

  public ChatUpdateMsgEmojiReplyReq(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatUpdateMsgEmojiReplyReq obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Synchronized so that an explicit call racing with finalize cannot release the address twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatUpdateMsgEmojiReplyReq(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  public void finalize() {
    delete();
  }

  public void setUid(long value) {
    sessionJNI.ChatUpdateMsgEmojiReplyReq_uid_set(swigCPtr, this, value);
  }

  public long getUid() {
    return sessionJNI.ChatUpdateMsgEmojiReplyReq_uid_get(swigCPtr, this);
  }

  public void setFromUid(long value) {
    sessionJNI.ChatUpdateMsgEmojiReplyReq_fromUid_set(swigCPtr, this, value);
  }

  public long getFromUid() {
    return sessionJNI.ChatUpdateMsgEmojiReplyReq_fromUid_get(swigCPtr, this);
  }

  public void setChatId(long value) {
    sessionJNI.ChatUpdateMsgEmojiReplyReq_chatId_set(swigCPtr, this, value);
  }

  public long getChatId() {
    return sessionJNI.ChatUpdateMsgEmojiReplyReq_chatId_get(swigCPtr, this);
  }

  public void setChatType(int value) {
    sessionJNI.ChatUpdateMsgEmojiReplyReq_chatType_set(swigCPtr, this, value);
  }

  public int getChatType() {
    return sessionJNI.ChatUpdateMsgEmojiReplyReq_chatType_get(swigCPtr, this);
  }

  public void setSBasemsgid(long value) {
    sessionJNI.ChatUpdateMsgEmojiReplyReq_sBasemsgid_set(swigCPtr, this, value);
  }

  public long getSBasemsgid() {
    return sessionJNI.ChatUpdateMsgEmojiReplyReq_sBasemsgid_get(swigCPtr, this);
  }

  public void setSMsgid2(long value) {
    sessionJNI.ChatUpdateMsgEmojiReplyReq_sMsgid2_set(swigCPtr, this, value);
  }

  public long getSMsgid2() {
    return sessionJNI.ChatUpdateMsgEmojiReplyReq_sMsgid2_get(swigCPtr, this);
  }

  public void setReplyItems(ArrayOfChatEmojiReplyMsgInfo value) {
    // Sends the array's address and the array itself; a null array is sent as address 0.
    sessionJNI.ChatUpdateMsgEmojiReplyReq_replyItems_set(swigCPtr, this, ArrayOfChatEmojiReplyMsgInfo.getCPtr(value), value);
  }

  public ArrayOfChatEmojiReplyMsgInfo getReplyItems() {
    long cPtr = sessionJNI.ChatUpdateMsgEmojiReplyReq_replyItems_get(swigCPtr, this);
    // The array wrapper does not own its memory, so its delete leaves this request's field intact.
    return (cPtr == 0) ? null : new ArrayOfChatEmojiReplyMsgInfo(cPtr, false);
  }

  public ChatUpdateMsgEmojiReplyReq() {
    // Allocates a new native request and takes ownership of it.
    this(sessionJNI.new_ChatUpdateMsgEmojiReplyReq(), true);
  }

}
