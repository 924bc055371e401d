/*
 * Wraps a native reply object with a single int code, read and written through sessionJNI calls on
 * the stored address. The no-argument constructor allocates an owned native object.
 */
package com.baidu.hi.elveren;

public class GroupHandleInviteRequestReply extends ChannelParam {
  private transient long swigCPtr;

  public GroupHandleInviteRequestReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupHandleInviteRequestReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupHandleInviteRequestReply obj) {
    // Returns 0 for a null wrapper, so an absent object can be passed as a zero native address.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    // A zeroed address marks the object as already deleted, so the native delete is not repeated.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupHandleInviteRequestReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.GroupHandleInviteRequestReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.GroupHandleInviteRequestReply_code_get(swigCPtr, this);
  }

  public GroupHandleInviteRequestReply() {
    this(sessionJNI.new_GroupHandleInviteRequestReply(), true);
  }

}
