/*
 * Wraps a ChannelParam subtype pairing a long mask with a GroupInfo record, both read and written
 * through sessionJNI using this class's own derived handle rather than the base one.
 */
package com.baidu.hi.elveren;

public class GroupSetInfoParam extends ChannelParam {
  private transient long swigCPtr;
  
  public GroupSetInfoParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupSetInfoParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(GroupSetInfoParam obj) {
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
        sessionJNI.delete_GroupSetInfoParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  public void setMask(long value) {
    sessionJNI.GroupSetInfoParam_mask_set(swigCPtr, this, value);
  }
  
  public long getMask() {
    return sessionJNI.GroupSetInfoParam_mask_get(swigCPtr, this);
  }
  
  /**
   * Passes the GroupInfo handle and its wrapper to sessionJNI; what the record does with them is
   * decided there.
   */
  public void setInfo(GroupInfo value) {
    sessionJNI.GroupSetInfoParam_info_set(swigCPtr, this, GroupInfo.getCPtr(value), value);
  }
  
  /**
   * Returns null for a 0 handle, else a new GroupInfo wrapper built with ownership false.
   */
  public GroupInfo getInfo() {
    long cPtr = sessionJNI.GroupSetInfoParam_info_get(swigCPtr, this);
    return (cPtr == 0) ? null : new GroupInfo(cPtr, false);
  }
  
  public GroupSetInfoParam() {
    this(sessionJNI.new_GroupSetInfoParam(), true);
  }
  
}
