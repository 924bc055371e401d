/*
 * Wraps a native message-send record that is reached only through an address held in a long. Each
 * property is read or written by passing that address and this object to a sessionJNI call. The
 * no-argument constructor asks sessionJNI for a new record and owns it, while the two-argument
 * constructor adopts an existing address and owns it only if told to. delete releases an owned
 * record at most once and then zeroes the address, and finalize calls delete when the object is
 * collected. ChatSendMsgParam hands out non-owning views of this type through getInfo.
 */
package com.baidu.hi.elveren;

public class ChatSendMsgInfo {
  /**
   * True only while this wrapper must free the native record; delete clears it before the release,
   * so a later call skips the native delete.
   */
  protected transient boolean swigCMemOwn;
  /**
   * Native address of the record; 0 means there is none or it has already been released.
   */
  private transient long swigCPtr;

  public ChatSendMsgInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatSendMsgInfo obj) {
    // A null wrapper maps to address 0, which lets setters in other classes pass a missing value.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Synchronized so that an explicit call and the one from finalize cannot both release the same
   * address. A non-owning wrapper, such as one returned by a getter, only forgets its address
   * here.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatSendMsgInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  public void finalize() {
    // Runs on collection, so an owned record that nobody deleted is still released; after an
    // explicit delete the address is 0 and this does nothing.
    delete();
  }

  public void setAtAll(boolean value) {
    sessionJNI.ChatSendMsgInfo_atAll_set(swigCPtr, this, value);
  }

  public boolean getAtAll() {
    return sessionJNI.ChatSendMsgInfo_atAll_get(swigCPtr, this);
  }

  public void setAtUids(ArrayOfLong value) {
    // Sends both the array's address and the array object; a null value goes over as address 0.
    sessionJNI.ChatSendMsgInfo_atUids_set(swigCPtr, this, ArrayOfLong.getCPtr(value), value);
  }

  public ArrayOfLong getAtUids() {
    long cPtr = sessionJNI.ChatSendMsgInfo_atUids_get(swigCPtr, this);
    // The wrapper is built with ownership false, so calling delete on it frees nothing native and
    // leaves this record's field in place.
    return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
  }

  public void setBody(String value) {
    sessionJNI.ChatSendMsgInfo_body_set(swigCPtr, this, value);
  }

  public String getBody() {
    return sessionJNI.ChatSendMsgInfo_body_get(swigCPtr, this);
  }

  public void setForwardType(int value) {
    sessionJNI.ChatSendMsgInfo_forwardType_set(swigCPtr, this, value);
  }

  public int getForwardType() {
    return sessionJNI.ChatSendMsgInfo_forwardType_get(swigCPtr, this);
  }

  public void setIsPresend(boolean value) {
    sessionJNI.ChatSendMsgInfo_isPresend_set(swigCPtr, this, value);
  }

  public boolean getIsPresend() {
    return sessionJNI.ChatSendMsgInfo_isPresend_get(swigCPtr, this);
  }

  public void setIsReceipt(boolean value) {
    sessionJNI.ChatSendMsgInfo_isReceipt_set(swigCPtr, this, value);
  }

  public boolean getIsReceipt() {
    return sessionJNI.ChatSendMsgInfo_isReceipt_get(swigCPtr, this);
  }

  public void setIsResend(boolean value) {
    sessionJNI.ChatSendMsgInfo_isResend_set(swigCPtr, this, value);
  }

  public boolean getIsResend() {
    return sessionJNI.ChatSendMsgInfo_isResend_get(swigCPtr, this);
  }

  public void setIsRichtext(boolean value) {
    sessionJNI.ChatSendMsgInfo_isRichtext_set(swigCPtr, this, value);
  }

  public boolean getIsRichtext() {
    return sessionJNI.ChatSendMsgInfo_isRichtext_get(swigCPtr, this);
  }

  public void setLocalId(String value) {
    sessionJNI.ChatSendMsgInfo_localId_set(swigCPtr, this, value);
  }

  public String getLocalId() {
    return sessionJNI.ChatSendMsgInfo_localId_get(swigCPtr, this);
  }

  public void setMsgType(long value) {
    sessionJNI.ChatSendMsgInfo_msgType_set(swigCPtr, this, value);
  }

  public long getMsgType() {
    return sessionJNI.ChatSendMsgInfo_msgType_get(swigCPtr, this);
  }

  public void setSBasemsgid(long value) {
    sessionJNI.ChatSendMsgInfo_sBasemsgid_set(swigCPtr, this, value);
  }

  public long getSBasemsgid() {
    return sessionJNI.ChatSendMsgInfo_sBasemsgid_get(swigCPtr, this);
  }

  public ChatSendMsgInfo() {
    // Allocates a fresh native record and takes ownership of it, so delete or finalize will free
    // it.
    this(sessionJNI.new_ChatSendMsgInfo(), true);
  }

}
