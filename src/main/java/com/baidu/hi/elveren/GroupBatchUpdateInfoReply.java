/*
 * Wraps a native reply object carrying one int code, accessed through sessionJNI with the stored
 * pointer.
 */
package com.baidu.hi.elveren;

public class GroupBatchUpdateInfoReply extends ChannelParam {
  private transient long swigCPtr;

  public GroupBatchUpdateInfoReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupBatchUpdateInfoReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupBatchUpdateInfoReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Only an owning wrapper frees the native object; a wrapper built with false just zeroes its
      // pointer, so later delete() calls skip this block.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupBatchUpdateInfoReply(swigCPtr);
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
    return sessionJNI.GroupBatchUpdateInfoReply_code_get(swigCPtr, this);
  }

  public void setCode(int value) {
    sessionJNI.GroupBatchUpdateInfoReply_code_set(swigCPtr, this, value);
  }

  public GroupBatchUpdateInfoReply() {
    this(sessionJNI.new_GroupBatchUpdateInfoReply(), true);
  }

}
