/*
 * Wraps a sessionJNI handle to a group member card update reply that holds one int result code.
 */
package com.baidu.hi.elveren;

public class GroupUpdateMemberCardReply extends ChannelParam {
  private transient long swigCPtr;

  public GroupUpdateMemberCardReply(long cPtr, boolean cMemoryOwn) {
    // Ownership passes to the base class through the constructor, since this class has no
    // ownership field of its own.
    super(sessionJNI.GroupUpdateMemberCardReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupUpdateMemberCardReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupUpdateMemberCardReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.GroupUpdateMemberCardReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    // The value is read from the object behind the handle on every call; nothing is cached in
    // Java.
    return sessionJNI.GroupUpdateMemberCardReply_code_get(swigCPtr, this);
  }

  public GroupUpdateMemberCardReply() {
    this(sessionJNI.new_GroupUpdateMemberCardReply(), true);
  }

}
