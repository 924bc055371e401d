/*
 * Wraps a native reply to a card-content request, a ChannelParam subtype with an int code and a
 * nested DyncardCardContentInfo, both accessed through sessionJNI. Fields are read and written by
 * native address, and delete() tears down this level before the ChannelParam base.
 */
package com.baidu.hi.elveren;

public class DyncardGetCardContentInfoReply extends ChannelParam {
  private transient long swigCPtr;

  public DyncardGetCardContentInfoReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.DyncardGetCardContentInfoReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(DyncardGetCardContentInfoReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_DyncardGetCardContentInfoReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public int getCode() {
    return sessionJNI.DyncardGetCardContentInfoReply_code_get(swigCPtr, this);
  }

  public DyncardCardContentInfo getInfo() {
    long cPtr = sessionJNI.DyncardGetCardContentInfoReply_info_get(swigCPtr, this);
    // Returns null when the native side gives address 0; otherwise each call makes a new
    // non-owning wrapper, so its delete() or finalization never frees the nested info.
    return (cPtr == 0) ? null : new DyncardCardContentInfo(cPtr, false);
  }

  public void setCode(int code) {
    sessionJNI.DyncardGetCardContentInfoReply_code_set(swigCPtr, this, code);
  }

  public void setInfo(DyncardCardContentInfo info) {
    sessionJNI.DyncardGetCardContentInfoReply_info_set(swigCPtr, this, DyncardCardContentInfo.getCPtr(info), info);
  }

  public DyncardGetCardContentInfoReply() {
    this(sessionJNI.new_DyncardGetCardContentInfoReply(), true);
  }

}
