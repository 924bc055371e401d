/*
 * Wraps a native group-member record (imid, card, joinSeq, role) behind a raw pointer, and every
 * accessor forwards that pointer plus this wrapper to a sessionJNI native call. Whether delete
 * frees the native record depends on the ownership flag given at construction; after delete the
 * pointer is zero.
 */
package com.baidu.hi.elveren;

public class GroupMemberInfo {
  /**
   * Address of the native record; zero once delete has run.
   */
  private transient long swigCPtr;
  /**
   * True only while this wrapper must free the native record; it is cleared before the free, so a
   * repeated delete cannot free twice.
   */
  protected transient boolean swigCMemOwn;
  
  public GroupMemberInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * A null wrapper maps to pointer 0, which other classes pass to native setters for a missing
   * value.
   */
  public static long getCPtr(GroupMemberInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void finalize() {
    delete();
  }
  
  /**
   * Synchronized so that a manual delete and the finalizer cannot both pass the nonzero check and
   * free the record twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupMemberInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void setImid(long value) {
    sessionJNI.GroupMemberInfo_imid_set(swigCPtr, this, value);
  }
  
  public long getImid() {
    return sessionJNI.GroupMemberInfo_imid_get(swigCPtr, this);
  }
  
  public void setCard(String value) {
    sessionJNI.GroupMemberInfo_card_set(swigCPtr, this, value);
  }
  
  public String getCard() {
    return sessionJNI.GroupMemberInfo_card_get(swigCPtr, this);
  }
  
  public void setJoinSeq(long value) {
    sessionJNI.GroupMemberInfo_joinSeq_set(swigCPtr, this, value);
  }
  
  public long getJoinSeq() {
    return sessionJNI.GroupMemberInfo_joinSeq_get(swigCPtr, this);
  }
  
  public void setRole(int value) {
    sessionJNI.GroupMemberInfo_role_set(swigCPtr, this, value);
  }
  
  public int getRole() {
    return sessionJNI.GroupMemberInfo_role_get(swigCPtr, this);
  }
  
  public GroupMemberInfo() {
    // Allocates a fresh native record and takes ownership of it, so delete or finalization frees
    // it.
    this(sessionJNI.new_GroupMemberInfo(), true);
  }
  
}
