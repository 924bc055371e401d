/*
 * Wraps a ChannelParam subtype with a single integer code field, kept through sessionJNI; the
 * constructor splits the handle into a derived one held here and an upcast one given to the base.
 */
package com.baidu.hi.elveren;

public class GroupSetInfoReply extends ChannelParam {
  private transient long swigCPtr;
  
  public GroupSetInfoReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupSetInfoReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(GroupSetInfoReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }
  
  /**
   * Calling this again only repeats super.delete(), since the derived handle is already 0 after
   * the first call.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupSetInfoReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  public void setCode(int value) {
    sessionJNI.GroupSetInfoReply_code_set(swigCPtr, this, value);
  }
  
  public int getCode() {
    return sessionJNI.GroupSetInfoReply_code_get(swigCPtr, this);
  }
  
  public GroupSetInfoReply() {
    this(sessionJNI.new_GroupSetInfoReply(), true);
  }
  
}
