/*
 * Wraps a native ChannelParam subtype whose only extra field is a MergedmsgGetMsgTagsInfoReq send
 * info. The getter returns a non-owning view or null, and delete frees this part if owned before
 * ChannelParam.delete runs.
 */
package com.baidu.hi.elveren;

public class MergedmsgGetMsgTagsParam extends ChannelParam {
  private transient long swigCPtr;

  public MergedmsgGetMsgTagsParam(long cPtr, boolean cMemoryOwn) {
    // cPtr goes through the upcast call before it reaches the base, which keeps the upcast
    // address; this class keeps cPtr.
    super(sessionJNI.MergedmsgGetMsgTagsParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MergedmsgGetMsgTagsParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MergedmsgGetMsgTagsParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public MergedmsgGetMsgTagsInfoReq getSendInfo() {
    long cPtr = sessionJNI.MergedmsgGetMsgTagsParam_sendInfo_get(swigCPtr, this);
    return (cPtr == 0) ? null : new MergedmsgGetMsgTagsInfoReq(cPtr, false);
  }

  public void setSendInfo(MergedmsgGetMsgTagsInfoReq value) {
    sessionJNI.MergedmsgGetMsgTagsParam_sendInfo_set(swigCPtr, this, MergedmsgGetMsgTagsInfoReq.getCPtr(value), value);
  }

  public MergedmsgGetMsgTagsParam() {
    this(sessionJNI.new_MergedmsgGetMsgTagsParam(), true);
  }

}
