/*
 * Wraps a native parameter record holding a request-info record, which is read and written through
 * sessionJNI with the address in swigCPtr. Instances made with no arguments own their record and
 * free it in delete.
 */
package com.baidu.hi.elveren;

public class MsglabelRequestOperatePinMsgParam extends ChannelParam {
  private transient long swigCPtr;

  public MsglabelRequestOperatePinMsgParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MsglabelRequestOperatePinMsgParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MsglabelRequestOperatePinMsgParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsglabelRequestOperatePinMsgParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setRequestInfo(MsglabelPinMsgRequestInfo value) {
    // Both the address and the Java object are passed. A null value gives address 0.
    sessionJNI.MsglabelRequestOperatePinMsgParam_requestInfo_set(swigCPtr, this, MsglabelPinMsgRequestInfo.getCPtr(value), value);
  }

  public MsglabelPinMsgRequestInfo getRequestInfo() {
    long cPtr = sessionJNI.MsglabelRequestOperatePinMsgParam_requestInfo_get(swigCPtr, this);
    // Builds a fresh wrapper on each call, created with ownership false so it never frees the
    // record.
    return (cPtr == 0) ? null : new MsglabelPinMsgRequestInfo(cPtr, false);
  }

  public MsglabelRequestOperatePinMsgParam() {
    this(sessionJNI.new_MsglabelRequestOperatePinMsgParam(), true);
  }

}
