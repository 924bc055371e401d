/*
 * Wraps a native reply-data object with an int field, three string fields and two long fields,
 * holding the pointer and ownership flag itself with no parent class. Every accessor forwards the
 * stored pointer and the wrapper to sessionJNI. Strings come back as Java strings and numbers as
 * primitives, so no field returns a wrapped pointer. delete() frees the native object once, only
 * while owned, and zeroes the pointer.
 */
package com.baidu.hi.elveren;

public class ChatMsgExtensionReplyData {
  private transient long swigCPtr;
  /**
   * When false, delete() only drops the pointer and leaves the native memory to whichever object
   * owns it.
   */
  protected transient boolean swigCMemOwn;

  public ChatMsgExtensionReplyData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    // The pointer is kept as given; a wrapper built with ownership false never frees it.
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatMsgExtensionReplyData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // The flag is cleared before the native free, so a second delete() cannot free the same
      // object again.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatMsgExtensionReplyData(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public int getChosen() {
    // chosen is a plain int passed through unchanged.
    return sessionJNI.ChatMsgExtensionReplyData_chosen_get(swigCPtr, this);
  }

  public void setChosen(int value) {
    sessionJNI.ChatMsgExtensionReplyData_chosen_set(swigCPtr, this, value);
  }

  public String getFaceId() {
    // String fields cross the native boundary by value through the sessionJNI call, with no
    // pointer wrapping.
    return sessionJNI.ChatMsgExtensionReplyData_faceId_get(swigCPtr, this);
  }

  public void setFaceId(String value) {
    sessionJNI.ChatMsgExtensionReplyData_faceId_set(swigCPtr, this, value);
  }

  public String getFaceName() {
    return sessionJNI.ChatMsgExtensionReplyData_faceName_get(swigCPtr, this);
  }

  public void setFaceName(String value) {
    sessionJNI.ChatMsgExtensionReplyData_faceName_set(swigCPtr, this, value);
  }

  public long getFaceType() {
    // faceType and sumReply are longs returned directly from the native fields.
    return sessionJNI.ChatMsgExtensionReplyData_faceType_get(swigCPtr, this);
  }

  public void setFaceType(long value) {
    sessionJNI.ChatMsgExtensionReplyData_faceType_set(swigCPtr, this, value);
  }

  public long getSumReply() {
    return sessionJNI.ChatMsgExtensionReplyData_sumReply_get(swigCPtr, this);
  }

  public void setSumReply(long value) {
    sessionJNI.ChatMsgExtensionReplyData_sumReply_set(swigCPtr, this, value);
  }

  public String getUids() {
    // uids is a single String field, read and written as a whole.
    return sessionJNI.ChatMsgExtensionReplyData_uids_get(swigCPtr, this);
  }

  public void setUids(String value) {
    sessionJNI.ChatMsgExtensionReplyData_uids_set(swigCPtr, this, value);
  }

  public ChatMsgExtensionReplyData() {
    // Allocates a new native reply-data object and marks it as owned, so delete() or finalize()
    // will free it.
    this(sessionJNI.new_ChatMsgExtensionReplyData(), true);
  }
}
