/*
 * Wraps a native reply that exposes a single int field, code, through sessionJNI using the address
 * held in swigCPtr.
 */
package com.baidu.hi.elveren;

public class GroupGetAllMembersWithPagingReply extends ChannelParam {
  /**
   * Address of the native object as seen by this class; it is 0 once delete has run, and transient
   * so it is not serialized.
   */
  private transient long swigCPtr;

  public GroupGetAllMembersWithPagingReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupGetAllMembersWithPagingReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupGetAllMembersWithPagingReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupGetAllMembersWithPagingReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  @SuppressWarnings("deprecation")
  public void finalize() {
    // Frees owned native memory when the object is collected, if delete was not called first.
    delete();
  }

  public void setCode(int value) {
    sessionJNI.GroupGetAllMembersWithPagingReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.GroupGetAllMembersWithPagingReply_code_get(swigCPtr, this);
  }

  public GroupGetAllMembersWithPagingReply() {
    this(sessionJNI.new_GroupGetAllMembersWithPagingReply(), true);
  }

}
