/*
 * Wraps a native reply object holding one int code, which is read and set through sessionJNI with
 * the stored pointer. The no-argument constructor allocates a new native object and owns it, so
 * delete() or finalize() frees it; wrapping an existing pointer with false leaves it unfreed here.
 */
package com.baidu.hi.elveren;

public class GroupAppQueryReply extends ChannelParam {
  private transient long swigCPtr;

  public GroupAppQueryReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupAppQueryReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupAppQueryReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupAppQueryReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public int getCode() {
    return sessionJNI.GroupAppQueryReply_code_get(swigCPtr, this);
  }

  public void setCode(int value) {
    sessionJNI.GroupAppQueryReply_code_set(swigCPtr, this, value);
  }

  public GroupAppQueryReply() {
    this(sessionJNI.new_GroupAppQueryReply(), true);
  }

}
