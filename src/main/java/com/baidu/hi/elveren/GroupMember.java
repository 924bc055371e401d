/*
 * Wraps a native pairing of a group id with a native array of member records. Instances made by
 * the no-argument constructor own and free their object; instances built from an address with
 * false only borrow it.
 */
package com.baidu.hi.elveren;

public class GroupMember {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public GroupMember(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupMember obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupMember(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  public void setGid(long value) {
    sessionJNI.GroupMember_gid_set(swigCPtr, this, value);
  }

  public long getGid() {
    return sessionJNI.GroupMember_gid_get(swigCPtr, this);
  }

  public void setMemberInfos(ArrayOfGroupMemberInfo value) {
    // Passes both the array's address (0 for null) and the wrapper itself, which stays referenced
    // for the length of the native call.
    sessionJNI.GroupMember_memberInfos_set(swigCPtr, this, ArrayOfGroupMemberInfo.getCPtr(value), value);
  }

  public ArrayOfGroupMemberInfo getMemberInfos() {
    long cPtr = sessionJNI.GroupMember_memberInfos_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfGroupMemberInfo(cPtr, false);
  }

  public GroupMember() {
    this(sessionJNI.new_GroupMember(), true);
  }

}
