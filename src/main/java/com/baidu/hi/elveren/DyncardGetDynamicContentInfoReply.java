/*
 * Wraps a native reply to a dynamic-content request, a ChannelParam subtype with an int code and a
 * nested DyncardDynamicContentInfo, each read or replaced through sessionJNI by native address.
 * Freeing follows the ownership flag inherited from the ChannelParam base and is triggered by
 * delete() or finalize().
 */
package com.baidu.hi.elveren;

public class DyncardGetDynamicContentInfoReply extends ChannelParam {
  private transient long swigCPtr;

  public DyncardGetDynamicContentInfoReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.DyncardGetDynamicContentInfoReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(DyncardGetDynamicContentInfoReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_DyncardGetDynamicContentInfoReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public int getCode() {
    return sessionJNI.DyncardGetDynamicContentInfoReply_code_get(swigCPtr, this);
  }

  public DyncardDynamicContentInfo getInfo() {
    long cPtr = sessionJNI.DyncardGetDynamicContentInfoReply_info_get(swigCPtr, this);
    // Each non-zero result gets a fresh wrapper that never frees the nested record.
    return (cPtr == 0) ? null : new DyncardDynamicContentInfo(cPtr, false);
  }

  public void setCode(int code) {
    sessionJNI.DyncardGetDynamicContentInfoReply_code_set(swigCPtr, this, code);
  }

  public void setInfo(DyncardDynamicContentInfo info) {
    // A null info is sent as address 0 via getCPtr, alongside the wrapper object itself.
    sessionJNI.DyncardGetDynamicContentInfoReply_info_set(swigCPtr, this, DyncardDynamicContentInfo.getCPtr(info), info);
  }

  public DyncardGetDynamicContentInfoReply() {
    this(sessionJNI.new_DyncardGetDynamicContentInfoReply(), true);
  }

}
