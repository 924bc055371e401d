/*
 * Wraps a native item with three long fields (sBasemsgid, sMsgid2 and version), holding its
 * pointer and ownership flag directly rather than through a parent class. Each accessor forwards
 * the stored pointer and this wrapper to sessionJNI. delete() frees the native item only when
 * owned, then zeroes the pointer so later calls do nothing.
 */
package com.baidu.hi.elveren;

public class ChatMsgExtensionDataItem {
  private transient long swigCPtr;
  /**
   * Set from the constructor argument; delete() frees native memory only while this is true.
   */
  protected transient boolean swigCMemOwn;

  public ChatMsgExtensionDataItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatMsgExtensionDataItem obj) {
    // Returns 0 for null so callers can pass a missing item as a zero pointer.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    // A zero pointer means the item was already deleted or never set, so nothing is freed.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatMsgExtensionDataItem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public long getSBasemsgid() {
    return sessionJNI.ChatMsgExtensionDataItem_sBasemsgid_get(swigCPtr, this);
  }

  public void setSBasemsgid(long value) {
    sessionJNI.ChatMsgExtensionDataItem_sBasemsgid_set(swigCPtr, this, value);
  }

  public long getSMsgid2() {
    return sessionJNI.ChatMsgExtensionDataItem_sMsgid2_get(swigCPtr, this);
  }

  public void setSMsgid2(long value) {
    sessionJNI.ChatMsgExtensionDataItem_sMsgid2_set(swigCPtr, this, value);
  }

  public long getVersion() {
    // Returned as a primitive long straight from the native field, with no wrapper.
    return sessionJNI.ChatMsgExtensionDataItem_version_get(swigCPtr, this);
  }

  public void setVersion(long value) {
    sessionJNI.ChatMsgExtensionDataItem_version_set(swigCPtr, this, value);
  }

  public ChatMsgExtensionDataItem() {
    // Allocates a new native item and marks it as owned by this wrapper.
    this(sessionJNI.new_ChatMsgExtensionDataItem(), true);
  }
}
