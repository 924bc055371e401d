/*
 * Holds draft text, a long timestamp and a boolean receipt flag behind a long pointer, each read
 * and written through sessionJNI. Unlike the ChannelParam subclasses, it keeps its own ownership
 * flag and has no base to clean up.
 */
package com.baidu.hi.elveren;

public class ChatDraftMsgInfo {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public ChatDraftMsgInfo(long cPtr, boolean cMemoryOwn) {
    // With cMemoryOwn false, delete() only zeroes the pointer and never frees the memory.
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatDraftMsgInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * Synchronized, so an explicit delete() and the finalizer cannot both see a nonzero pointer and
   * free it twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatDraftMsgInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setMsgContent(String value) {
    sessionJNI.ChatDraftMsgInfo_msgContent_set(swigCPtr, this, value);
  }

  public String getMsgContent() {
    return sessionJNI.ChatDraftMsgInfo_msgContent_get(swigCPtr, this);
  }

  public void setDraftTimestamp(long value) {
    sessionJNI.ChatDraftMsgInfo_draftTimestamp_set(swigCPtr, this, value);
  }

  public long getDraftTimestamp() {
    return sessionJNI.ChatDraftMsgInfo_draftTimestamp_get(swigCPtr, this);
  }

  public void setDraftIsReceipt(boolean value) {
    sessionJNI.ChatDraftMsgInfo_draftIsReceipt_set(swigCPtr, this, value);
  }

  public boolean getDraftIsReceipt() {
    return sessionJNI.ChatDraftMsgInfo_draftIsReceipt_get(swigCPtr, this);
  }

  public ChatDraftMsgInfo() {
    this(sessionJNI.new_ChatDraftMsgInfo(), true);
  }

}
