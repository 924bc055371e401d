/*
 * Wraps a native record holding a corp id, a name, an ArrayOfLong of members and a VerifyCode, all
 * reached through sessionJNI with the stored pointer. Getters for the two object fields return
 * null for a zero pointer and otherwise build a fresh wrapper with ownership false on every call.
 * Setters pass the other object's pointer (0 for null) plus the object itself. The class keeps its
 * own ownership flag and has no base class.
 */
package com.baidu.hi.elveren;

public class GroupCreateInfo {
  /**
   * Set from the constructor argument; delete() frees the native record only while this is true.
   */
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public GroupCreateInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupCreateInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupCreateInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  public void finalize() {
    delete();
  }

  public int getCorpId() {
    return sessionJNI.GroupCreateInfo_corpId_get(swigCPtr, this);
  }

  public ArrayOfLong getMembers() {
    long cPtr = sessionJNI.GroupCreateInfo_members_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfLong(cPtr, false);
  }

  public String getName() {
    return sessionJNI.GroupCreateInfo_name_get(swigCPtr, this);
  }

  public VerifyCode getVCode() {
    long cPtr = sessionJNI.GroupCreateInfo_vCode_get(swigCPtr, this);
    return (cPtr == 0) ? null : new VerifyCode(cPtr, false);
  }

  public void setCorpId(int value) {
    sessionJNI.GroupCreateInfo_corpId_set(swigCPtr, this, value);
  }

  public void setMembers(ArrayOfLong value) {
    sessionJNI.GroupCreateInfo_members_set(swigCPtr, this, ArrayOfLong.getCPtr(value), value);
  }

  public void setName(String value) {
    sessionJNI.GroupCreateInfo_name_set(swigCPtr, this, value);
  }

  public void setVCode(VerifyCode value) {
    sessionJNI.GroupCreateInfo_vCode_set(swigCPtr, this, VerifyCode.getCPtr(value), value);
  }

  public GroupCreateInfo() {
    this(sessionJNI.new_GroupCreateInfo(), true);
  }

}
