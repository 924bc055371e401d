/*
 * Wraps a native record holding a card id, a chat id, a chat type and content text, reached
 * through swigCPtr. Every accessor reads or writes the native field at call time. The ownership
 * flag decides whether delete frees the record: the no-argument constructor sets it, and the
 * pointer constructor takes it from the caller.
 */
package com.baidu.hi.elveren;

public class JoinGroupCardInfo {
  public transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public JoinGroupCardInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_JoinGroupCardInfo(swigCPtr);
      }
      // Zeroed even when the record is not owned, so this wrapper stops pointing at memory another
      // owner may free.
      swigCPtr = 0;
    }
  }

  public JoinGroupCardInfo() {
    this(sessionJNI.new_JoinGroupCardInfo(), true);
  }

  public static long getCPtr(JoinGroupCardInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public long getCardId() {
    return sessionJNI.JoinGroupCardInfo_cardId_get(swigCPtr, this);
  }

  public long getChatId() {
    return sessionJNI.JoinGroupCardInfo_chatId_get(swigCPtr, this);
  }

  public int getChatType() {
    return sessionJNI.JoinGroupCardInfo_chatType_get(swigCPtr, this);
  }

  public String getContent() {
    return sessionJNI.JoinGroupCardInfo_content_get(swigCPtr, this);
  }

  public void setCardId(long value) {
    sessionJNI.JoinGroupCardInfo_cardId_set(swigCPtr, this, value);
  }

  public void setChatId(long value) {
    sessionJNI.JoinGroupCardInfo_chatId_set(swigCPtr, this, value);
  }

  public void setChatType(int value) {
    sessionJNI.JoinGroupCardInfo_chatType_set(swigCPtr, this, value);
  }

  public void setContent(String value) {
    sessionJNI.JoinGroupCardInfo_content_set(swigCPtr, this, value);
  }

}
