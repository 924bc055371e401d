/*
 * Wraps a native group application list: a group id, a custom-menu string and an array of
 * application records. Each of these is read or written through sessionJNI with no copy on the
 * Java side.
 */
package com.baidu.hi.elveren;

/**
 * 群应用列表
 */
public class GroupAppList {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public GroupAppList(long pointer, boolean ownership) {
    swigCMemOwn = ownership;
    swigCPtr = pointer;
  }

  public static long getCPtr(GroupAppList obj) {
    return obj == null ? 0 : obj.swigCPtr;
  }

  /**
   * Frees only when owned, and zeroes the address either way, so repeated calls are harmless.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupAppList(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  /**
   * Null for native address 0, otherwise an array wrapper built without ownership.
   */
  public ArrayOfGroupAppInfo getAppInfos() {
    long cPtr = sessionJNI.GroupAppList_appInfos_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfGroupAppInfo(cPtr, false);
  }

  public String getCustomMenus() {
    return sessionJNI.GroupAppList_customMenus_get(swigCPtr, this);
  }

  public long getGid() {
    return sessionJNI.GroupAppList_gid_get(swigCPtr, this);
  }

  public void setAppInfos(ArrayOfGroupAppInfo value) {
    sessionJNI.GroupAppList_appInfos_set(swigCPtr, this, ArrayOfGroupAppInfo.getCPtr(value), value);
  }

  public void setCustomMenus(String value) {
    sessionJNI.GroupAppList_customMenus_set(swigCPtr, this, value);
  }

  public void setGid(long value) {
    sessionJNI.GroupAppList_gid_set(swigCPtr, this, value);
  }

  /**
   * Creates a new native list and owns it.
   */
  public GroupAppList() {
    this(sessionJNI.new_GroupAppList(), true);
  }

}
