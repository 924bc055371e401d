/*
 * Holds three strings and one long behind a long pointer, each read or set by its own sessionJNI
 * call that takes the pointer and this object. The no-argument constructor allocates and owns the
 * memory, while a wrapper built on a given pointer with ownership false never frees it.
 */
package com.baidu.hi.elveren;

public class ChatEmojiReplyMsgInfo {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public ChatEmojiReplyMsgInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatEmojiReplyMsgInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Delegates to delete(), whose zeroed pointer makes this a no-op after an explicit delete().
   */
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // The flag is reset before the free call, so the memory is released at most once per
        // wrapper.
        sessionJNI.delete_ChatEmojiReplyMsgInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setOp(String value) {
    sessionJNI.ChatEmojiReplyMsgInfo_op_set(swigCPtr, this, value);
  }

  public String getOp() {
    return sessionJNI.ChatEmojiReplyMsgInfo_op_get(swigCPtr, this);
  }

  public void setC(String value) {
    sessionJNI.ChatEmojiReplyMsgInfo_c_set(swigCPtr, this, value);
  }

  public String getC() {
    return sessionJNI.ChatEmojiReplyMsgInfo_c_get(swigCPtr, this);
  }

  public void setD(String value) {
    sessionJNI.ChatEmojiReplyMsgInfo_d_set(swigCPtr, this, value);
  }

  public String getD() {
    return sessionJNI.ChatEmojiReplyMsgInfo_d_get(swigCPtr, this);
  }

  public void setT(long value) {
    sessionJNI.ChatEmojiReplyMsgInfo_t_set(swigCPtr, this, value);
  }

  public long getT() {
    return sessionJNI.ChatEmojiReplyMsgInfo_t_get(swigCPtr, this);
  }

  public ChatEmojiReplyMsgInfo() {
    this(sessionJNI.new_ChatEmojiReplyMsgInfo(), true);
  }

}
