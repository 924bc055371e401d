/*
 * Wraps a native reply holding one int code; sessionJNI does each read and write using the native
 * address kept in swigCPtr.
 */
package com.baidu.hi.elveren;

public class GroupRemoveMemberReply extends ChannelParam {
  private transient long swigCPtr;

  public GroupRemoveMemberReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupRemoveMemberReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupRemoveMemberReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Runs delete when the object is collected, so an owned native reply that was never deleted
   * explicitly is still freed.
   */
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupRemoveMemberReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.GroupRemoveMemberReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.GroupRemoveMemberReply_code_get(swigCPtr, this);
  }

  public GroupRemoveMemberReply() {
    this(sessionJNI.new_GroupRemoveMemberReply(), true);
  }

}
