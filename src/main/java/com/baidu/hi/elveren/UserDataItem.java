/*
 * Wraps a handle-addressed object with uniqueId and value strings. Unlike the ChannelParam types,
 * it has no base class and keeps its own ownership flag, and its accessors forward swigCPtr to
 * sessionJNI.
 */
package com.baidu.hi.elveren;

public class UserDataItem {
  private transient long swigCPtr;
  /**
   * True only when this wrapper must release the object. Wrappers built with false leave the
   * release to whoever owns the object.
   */
  protected transient boolean swigCMemOwn;

  public UserDataItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(UserDataItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_UserDataItem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setUniqueId(String value) {
    sessionJNI.UserDataItem_uniqueId_set(swigCPtr, this, value);
  }

  public String getUniqueId() {
    return sessionJNI.UserDataItem_uniqueId_get(swigCPtr, this);
  }

  public void setValue(String value) {
    sessionJNI.UserDataItem_value_set(swigCPtr, this, value);
  }

  public String getValue() {
    return sessionJNI.UserDataItem_value_get(swigCPtr, this);
  }

  public UserDataItem() {
    this(sessionJNI.new_UserDataItem(), true);
  }

}
