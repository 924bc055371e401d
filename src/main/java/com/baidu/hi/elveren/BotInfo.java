/*
 * Represents a bot record behind sessionJNI holding ids, a type, several text fields, an order, a
 * used flag and a nested ArrayOfBotInfo of children, which lets records form a tree. It has no
 * base class, so it keeps its own ownership flag, and its delete ends without a super call.
 */
package com.baidu.hi.elveren;

public class BotInfo {
  private transient long swigCPtr;
  /**
   * Set only on the wrapper that must free the record. Delete clears it before the free, and it is
   * false for wrappers built over borrowed handles, such as those built with false as getChildren
   * does.
   */
  protected transient boolean swigCMemOwn;

  public BotInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(BotInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  /**
   * Synchronized, so an explicit delete and the finalizer cannot both pass the ownership check and
   * free the same record twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_BotInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setId(int value) {
    sessionJNI.BotInfo_id_set(swigCPtr, this, value);
  }

  public int getId() {
    return sessionJNI.BotInfo_id_get(swigCPtr, this);
  }

  public void setParentId(int value) {
    sessionJNI.BotInfo_parentId_set(swigCPtr, this, value);
  }

  public int getParentId() {
    return sessionJNI.BotInfo_parentId_get(swigCPtr, this);
  }

  public void setType(int value) {
    sessionJNI.BotInfo_type_set(swigCPtr, this, value);
  }

  public int getType() {
    return sessionJNI.BotInfo_type_get(swigCPtr, this);
  }

  public void setIcon(String value) {
    sessionJNI.BotInfo_icon_set(swigCPtr, this, value);
  }

  public String getIcon() {
    return sessionJNI.BotInfo_icon_get(swigCPtr, this);
  }

  public void setName(String value) {
    sessionJNI.BotInfo_name_set(swigCPtr, this, value);
  }

  public String getName() {
    return sessionJNI.BotInfo_name_get(swigCPtr, this);
  }

  public void setDesc(String value) {
    sessionJNI.BotInfo_desc_set(swigCPtr, this, value);
  }

  public String getDesc() {
    return sessionJNI.BotInfo_desc_get(swigCPtr, this);
  }

  public void setContent(String value) {
    sessionJNI.BotInfo_content_set(swigCPtr, this, value);
  }

  public String getContent() {
    return sessionJNI.BotInfo_content_get(swigCPtr, this);
  }

  public void setOrder(int value) {
    sessionJNI.BotInfo_order_set(swigCPtr, this, value);
  }

  public int getOrder() {
    return sessionJNI.BotInfo_order_get(swigCPtr, this);
  }

  public void setIconName(String value) {
    sessionJNI.BotInfo_iconName_set(swigCPtr, this, value);
  }

  public String getIconName() {
    return sessionJNI.BotInfo_iconName_get(swigCPtr, this);
  }

  public void setDisplayName(String value) {
    sessionJNI.BotInfo_displayName_set(swigCPtr, this, value);
  }

  public String getDisplayName() {
    return sessionJNI.BotInfo_displayName_get(swigCPtr, this);
  }

  public void setChildren(ArrayOfBotInfo value) {
    // ArrayOfBotInfo.getCPtr turns a null argument into a zero handle, and that zero is what
    // sessionJNI receives in that case.
    sessionJNI.BotInfo_children_set(swigCPtr, this, ArrayOfBotInfo.getCPtr(value), value);
  }

  public ArrayOfBotInfo getChildren() {
    long cPtr = sessionJNI.BotInfo_children_get(swigCPtr, this);
    // A zero handle yields null. Otherwise the array wrapper is built with ownership false, so
    // deleting the returned array never frees the children.
    return (cPtr == 0) ? null : new ArrayOfBotInfo(cPtr, false);
  }

  public void setUsed(boolean value) {
    sessionJNI.BotInfo_used_set(swigCPtr, this, value);
  }

  public boolean getUsed() {
    return sessionJNI.BotInfo_used_get(swigCPtr, this);
  }

  public BotInfo() {
    this(sessionJNI.new_BotInfo(), true);
  }

}
