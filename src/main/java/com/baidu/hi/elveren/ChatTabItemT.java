/*
 * Describes one chat tab: its id, name, icon address and checksum, link, type, editability, source
 * type and app id, each read or written directly in a native struct. It does not extend
 * ChannelParam, so it keeps its own ownership flag, and delete frees only this struct.
 */
package com.baidu.hi.elveren;

/**
 * 会话Tab结构体
 *
 */
public class ChatTabItemT {
  private transient long swigCPtr;
  /**
   * This class has its own ownership flag because there is no base class to inherit one from.
   */
  public transient boolean swigCMemOwn;

  public ChatTabItemT(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ChatTabItemT obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public void finalize() {
    delete();
  }

  /**
   * Safe to call twice: the flag is cleared before freeing and the pointer is zeroed, so later
   * calls and finalize do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ChatTabItemT(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setTabId(long value) {
    sessionJNI.ChatTabItemT_tabId_set(swigCPtr, this, value);
  }

  public long getTabId() {
    return sessionJNI.ChatTabItemT_tabId_get(swigCPtr, this);
  }

  public void setTabName(String value) {
    sessionJNI.ChatTabItemT_tabName_set(swigCPtr, this, value);
  }

  public String getTabName() {
    return sessionJNI.ChatTabItemT_tabName_get(swigCPtr, this);
  }

  public void setIconUrl(String value) {
    sessionJNI.ChatTabItemT_iconUrl_set(swigCPtr, this, value);
  }

  public String getIconUrl() {
    return sessionJNI.ChatTabItemT_iconUrl_get(swigCPtr, this);
  }

  public void setIconMd5(String value) {
    sessionJNI.ChatTabItemT_iconMd5_set(swigCPtr, this, value);
  }

  public String getIconMd5() {
    return sessionJNI.ChatTabItemT_iconMd5_get(swigCPtr, this);
  }

  public void setTabLink(String value) {
    sessionJNI.ChatTabItemT_tabLink_set(swigCPtr, this, value);
  }

  public String getTabLink() {
    return sessionJNI.ChatTabItemT_tabLink_get(swigCPtr, this);
  }

  public void setTabType(int value) {
    sessionJNI.ChatTabItemT_tabType_set(swigCPtr, this, value);
  }

  public int getTabType() {
    return sessionJNI.ChatTabItemT_tabType_get(swigCPtr, this);
  }

  /**
   * isEditable is carried as an int rather than a boolean, so callers compare it against numeric
   * values.
   */
  public void setIsEditable(int value) {
    sessionJNI.ChatTabItemT_isEditable_set(swigCPtr, this, value);
  }

  public int getIsEditable() {
    return sessionJNI.ChatTabItemT_isEditable_get(swigCPtr, this);
  }

  public void setSourceType(String value) {
    sessionJNI.ChatTabItemT_sourceType_set(swigCPtr, this, value);
  }

  public String getSourceType() {
    return sessionJNI.ChatTabItemT_sourceType_get(swigCPtr, this);
  }

  public void setAppId(int value) {
    sessionJNI.ChatTabItemT_appId_set(swigCPtr, this, value);
  }

  public int getAppId() {
    return sessionJNI.ChatTabItemT_appId_get(swigCPtr, this);
  }

  /**
   * Creates a new native tab item that this wrapper owns and frees on delete.
   */
  public ChatTabItemT() {
    this(sessionJNI.new_ChatTabItemT(), true);
  }

}
