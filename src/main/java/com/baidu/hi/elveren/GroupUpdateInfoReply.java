/*
 * Wraps a sessionJNI handle to a group info update reply that carries only an int result code.
 */
package com.baidu.hi.elveren;

public class GroupUpdateInfoReply extends ChannelParam {
  private transient long swigCPtr;

  public GroupUpdateInfoReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupUpdateInfoReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupUpdateInfoReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupUpdateInfoReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.GroupUpdateInfoReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.GroupUpdateInfoReply_code_get(swigCPtr, this);
  }

  public GroupUpdateInfoReply() {
    // The no-argument form allocates a new reply through sessionJNI and passes true, so this
    // wrapper owns it and delete or finalize frees it.
    this(sessionJNI.new_GroupUpdateInfoReply(), true);
  }

}
