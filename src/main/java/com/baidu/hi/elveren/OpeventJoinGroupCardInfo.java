/*
 * Stands alone rather than extending ChannelParam, so it keeps its own ownership flag and frees
 * only its own native record. It holds a card id, chat id, chat type and a text content field,
 * each read or written by one sessionJNI call on the stored address.
 */
package com.baidu.hi.elveren;

public class OpeventJoinGroupCardInfo {
  private transient long swigCPtr;
  /**
   * True only when this wrapper must free the native record; wrappers returned by a reply's
   * getInfo are built with false.
   */
  protected transient boolean swigCMemOwn;

  public OpeventJoinGroupCardInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(OpeventJoinGroupCardInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    // After the first call swigCPtr is 0, so repeated delete calls do nothing and there is no
    // parent delete to forward to.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_OpeventJoinGroupCardInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  public void finalize() {
    delete();
  }

  public long getCardId() {
    return sessionJNI.OpeventJoinGroupCardInfo_cardId_get(swigCPtr, this);
  }

  public long getChatId() {
    return sessionJNI.OpeventJoinGroupCardInfo_chatId_get(swigCPtr, this);
  }

  public int getChatType() {
    return sessionJNI.OpeventJoinGroupCardInfo_chatType_get(swigCPtr, this);
  }

  public String getContent() {
    // The text is returned as a Java String from the native call on each read, rather than being
    // held in a Java field.
    return sessionJNI.OpeventJoinGroupCardInfo_content_get(swigCPtr, this);
  }

  public void setCardId(long value) {
    sessionJNI.OpeventJoinGroupCardInfo_cardId_set(swigCPtr, this, value);
  }

  public void setChatId(long value) {
    sessionJNI.OpeventJoinGroupCardInfo_chatId_set(swigCPtr, this, value);
  }

  public void setChatType(int value) {
    sessionJNI.OpeventJoinGroupCardInfo_chatType_set(swigCPtr, this, value);
  }

  public void setContent(String value) {
    sessionJNI.OpeventJoinGroupCardInfo_content_set(swigCPtr, this, value);
  }

  public OpeventJoinGroupCardInfo() {
    // The no-argument form allocates a new record and takes ownership of it.
    this(sessionJNI.new_OpeventJoinGroupCardInfo(), true);
  }

}
