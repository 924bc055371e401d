/*
 * Wraps a native reply object holding a single int code, read and written through sessionJNI calls
 * on the stored address. The no-argument constructor allocates an owned native object.
 */
package com.baidu.hi.elveren;

public class GroupHandleJoinRequestReply extends ChannelParam {
  private transient long swigCPtr;

  public GroupHandleJoinRequestReply(long cPtr, boolean cMemoryOwn) {
    // The base class receives the upcast address, while this class keeps the original in swigCPtr.
    super(sessionJNI.GroupHandleJoinRequestReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupHandleJoinRequestReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Only the first call with a non-zero address can free native memory.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupHandleJoinRequestReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.GroupHandleJoinRequestReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.GroupHandleJoinRequestReply_code_get(swigCPtr, this);
  }

  public GroupHandleJoinRequestReply() {
    this(sessionJNI.new_GroupHandleJoinRequestReply(), true);
  }

}
