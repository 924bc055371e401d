/*
 * Standalone Java handle over a native department record with id, parent id, name, order, total
 * count and member count. It does not extend ChannelParam, so it keeps its own ownership flag and
 * its delete ends after freeing and zeroing. A copy made by a getter elsewhere, with ownership
 * false, only zeroes its pointer on delete.
 */
package com.baidu.hi.elveren;

public class CorpDeptInfo {
  /**
   * Native address; 0 after delete.
   */
  private transient long swigCPtr;
  /**
   * Decides whether delete calls the native free; it is cleared first so that free runs at most
   * once.
   */
  protected transient boolean swigCMemOwn;

  public CorpDeptInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(CorpDeptInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // An instance wrapped with ownership false, as returned by
      // CorpGetDeptInfoAsyncReply.getInfo, skips the native free here.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_CorpDeptInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setDeptId(int value) {
    sessionJNI.CorpDeptInfo_deptId_set(swigCPtr, this, value);
  }

  public int getDeptId() {
    // Read from native memory on every call; nothing is cached.
    return sessionJNI.CorpDeptInfo_deptId_get(swigCPtr, this);
  }

  public void setParentId(int value) {
    sessionJNI.CorpDeptInfo_parentId_set(swigCPtr, this, value);
  }

  public int getParentId() {
    return sessionJNI.CorpDeptInfo_parentId_get(swigCPtr, this);
  }

  public void setName(String value) {
    // Strings cross into native code by value.
    sessionJNI.CorpDeptInfo_name_set(swigCPtr, this, value);
  }

  public String getName() {
    return sessionJNI.CorpDeptInfo_name_get(swigCPtr, this);
  }

  public void setOrder(int value) {
    sessionJNI.CorpDeptInfo_order_set(swigCPtr, this, value);
  }

  public int getOrder() {
    return sessionJNI.CorpDeptInfo_order_get(swigCPtr, this);
  }

  public void setTotalCount(int value) {
    sessionJNI.CorpDeptInfo_totalCount_set(swigCPtr, this, value);
  }

  public int getTotalCount() {
    // totalCount and memberCount are separate native int fields; this class keeps no relation
    // between them.
    return sessionJNI.CorpDeptInfo_totalCount_get(swigCPtr, this);
  }

  public void setMemberCount(int value) {
    sessionJNI.CorpDeptInfo_memberCount_set(swigCPtr, this, value);
  }

  public int getMemberCount() {
    return sessionJNI.CorpDeptInfo_memberCount_get(swigCPtr, this);
  }

  public CorpDeptInfo() {
    this(sessionJNI.new_CorpDeptInfo(), true);
  }

}
