/*
 * Wraps a handle to a reply carrying one int code, forwarded to sessionJNI, and frees the record
 * on delete() only when this object owns it.
 */
package com.baidu.hi.elveren;

public class GroupSetMemberCardReply extends ChannelParam {
  private transient long swigCPtr;

  /**
   * cMemoryOwn decides whether delete() will free the record; pass false for a handle whose record
   * is owned elsewhere.
   */
  public GroupSetMemberCardReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupSetMemberCardReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupSetMemberCardReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupSetMemberCardReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.GroupSetMemberCardReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.GroupSetMemberCardReply_code_get(swigCPtr, this);
  }

  public GroupSetMemberCardReply() {
    this(sessionJNI.new_GroupSetMemberCardReply(), true);
  }

}
