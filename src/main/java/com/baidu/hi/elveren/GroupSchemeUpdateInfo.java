/*
 * Wraps a record holding a group id and two scheme numbers, a new one and an old one, reached
 * through a long handle. Each accessor goes straight to sessionJNI with the current handle, and
 * the no-argument constructor creates an owned record that delete() or finalization releases once.
 */
package com.baidu.hi.elveren;

public class GroupSchemeUpdateInfo {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  public GroupSchemeUpdateInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(GroupSchemeUpdateInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }
  
  /**
   * Frees the record only when owned, clearing ownership first and zeroing the handle after, so
   * later calls are no-ops.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupSchemeUpdateInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void setGid(long value) {
    sessionJNI.GroupSchemeUpdateInfo_gid_set(swigCPtr, this, value);
  }
  
  public long getGid() {
    return sessionJNI.GroupSchemeUpdateInfo_gid_get(swigCPtr, this);
  }
  
  public void setNewScheme(int value) {
    sessionJNI.GroupSchemeUpdateInfo_newScheme_set(swigCPtr, this, value);
  }
  
  public int getNewScheme() {
    return sessionJNI.GroupSchemeUpdateInfo_newScheme_get(swigCPtr, this);
  }
  
  public void setOldScheme(int value) {
    sessionJNI.GroupSchemeUpdateInfo_oldScheme_set(swigCPtr, this, value);
  }
  
  public int getOldScheme() {
    return sessionJNI.GroupSchemeUpdateInfo_oldScheme_get(swigCPtr, this);
  }
  
  public GroupSchemeUpdateInfo() {
    this(sessionJNI.new_GroupSchemeUpdateInfo(), true);
  }
  
}
