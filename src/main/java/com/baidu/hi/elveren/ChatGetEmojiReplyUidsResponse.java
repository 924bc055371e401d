/*
 * Java handle over a native response record with the same scalar fields as
 * ChatGetEmojiReplyUidsRequest except content, plus an array of reply items under msgReplySet.
 * ChatGetEmojiReplyMsgUidsReply.getResponse hands out this type as a non-owning view. Accessors
 * forward to sessionJNI with swigCPtr, and the ownership flag decides whether delete frees the
 * native record.
 */
package com.baidu.hi.elveren;

public class ChatGetEmojiReplyUidsResponse {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public ChatGetEmojiReplyUidsResponse(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatGetEmojiReplyUidsResponse obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Only an owning wrapper frees native memory; views built with cMemoryOwn false just drop
      // their pointer.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatGetEmojiReplyUidsResponse(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setSBasemsgid(long value) {
    sessionJNI.ChatGetEmojiReplyUidsResponse_sBasemsgid_set(swigCPtr, this, value);
  }

  public long getSBasemsgid() {
    return sessionJNI.ChatGetEmojiReplyUidsResponse_sBasemsgid_get(swigCPtr, this);
  }

  public void setSMsgid2(long value) {
    sessionJNI.ChatGetEmojiReplyUidsResponse_sMsgid2_set(swigCPtr, this, value);
  }

  public long getSMsgid2() {
    return sessionJNI.ChatGetEmojiReplyUidsResponse_sMsgid2_get(swigCPtr, this);
  }

  public void setChatId(long value) {
    sessionJNI.ChatGetEmojiReplyUidsResponse_chatId_set(swigCPtr, this, value);
  }

  public long getChatId() {
    return sessionJNI.ChatGetEmojiReplyUidsResponse_chatId_get(swigCPtr, this);
  }

  public void setChatType(int value) {
    sessionJNI.ChatGetEmojiReplyUidsResponse_chatType_set(swigCPtr, this, value);
  }

  public int getChatType() {
    return sessionJNI.ChatGetEmojiReplyUidsResponse_chatType_get(swigCPtr, this);
  }

  public void setUid(long value) {
    sessionJNI.ChatGetEmojiReplyUidsResponse_uid_set(swigCPtr, this, value);
  }

  public long getUid() {
    return sessionJNI.ChatGetEmojiReplyUidsResponse_uid_get(swigCPtr, this);
  }

  public void setMsgReplySet(ArrayOfChatGetEmojiReplyUidsResponseReplyItem value) {
    // The wrapper is passed along with its pointer, so the argument stays reachable while native
    // code uses that pointer.
    sessionJNI.ChatGetEmojiReplyUidsResponse_msgReplySet_set(swigCPtr, this, ArrayOfChatGetEmojiReplyUidsResponseReplyItem.getCPtr(value), value);
  }

  public ArrayOfChatGetEmojiReplyUidsResponseReplyItem getMsgReplySet() {
    // A zero pointer maps to null. Otherwise the array wrapper is created non-owning, so deleting
    // or finalizing it never frees the array.
    long cPtr = sessionJNI.ChatGetEmojiReplyUidsResponse_msgReplySet_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfChatGetEmojiReplyUidsResponseReplyItem(cPtr, false);
  }

  public ChatGetEmojiReplyUidsResponse() {
    this(sessionJNI.new_ChatGetEmojiReplyUidsResponse(), true);
  }

}
