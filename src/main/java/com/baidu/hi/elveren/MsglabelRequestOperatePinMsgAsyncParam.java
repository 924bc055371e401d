/*
 * Wraps a native parameter record that embeds one request-info record, exposed as a
 * MsglabelPinMsgRequestInfo. Setting passes both the Java object and its address. Getting wraps
 * the stored address without taking ownership.
 */
package com.baidu.hi.elveren;

public class MsglabelRequestOperatePinMsgAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public MsglabelRequestOperatePinMsgAsyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsglabelRequestOperatePinMsgAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsglabelRequestOperatePinMsgAsyncParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsglabelRequestOperatePinMsgAsyncParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setRequestInfo(MsglabelPinMsgRequestInfo value) {
    // A null value is sent as address 0, because getCPtr maps null to 0.
    sessionJNI.MsglabelRequestOperatePinMsgAsyncParam_requestInfo_set(swigCPtr, this, MsglabelPinMsgRequestInfo.getCPtr(value), value);
  }

  public MsglabelPinMsgRequestInfo getRequestInfo() {
    long cPtr = sessionJNI.MsglabelRequestOperatePinMsgAsyncParam_requestInfo_get(swigCPtr, this);
    // Ownership false means deleting the returned wrapper frees nothing. An address of 0 gives
    // null instead of a wrapper.
    return (cPtr == 0) ? null : new MsglabelPinMsgRequestInfo(cPtr, false);
  }

  public MsglabelRequestOperatePinMsgAsyncParam() {
    this(sessionJNI.new_MsglabelRequestOperatePinMsgAsyncParam(), true);
  }

}
