/*
 * Wraps a handle to a reply holding one int code, read and written through sessionJNI, with the
 * same owned-handle cleanup as the other ChannelParam subclasses.
 */
package com.baidu.hi.elveren;

public class GroupSetManagerReply extends ChannelParam {
  private transient long swigCPtr;

  public GroupSetManagerReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupSetManagerReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupSetManagerReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  /**
   * Clearing swigCMemOwn before the free and then zeroing swigCPtr make any repeat call, such as
   * the one from finalize(), skip the free; super.delete() still runs each time.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupSetManagerReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.GroupSetManagerReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.GroupSetManagerReply_code_get(swigCPtr, this);
  }

  public GroupSetManagerReply() {
    this(sessionJNI.new_GroupSetManagerReply(), true);
  }

}
