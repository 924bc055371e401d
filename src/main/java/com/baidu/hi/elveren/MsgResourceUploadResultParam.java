/*
 * Extends ChannelParam with a native upload-result record that carries a code, a failure-reason
 * string and a MsgResourceInfo. The constructor gives the base class an address converted by the
 * Upcast call and keeps the original address for this class's own accessors. Both levels are
 * governed by the single ownership flag inherited from ChannelParam.
 */
package com.baidu.hi.elveren;

public class MsgResourceUploadResultParam extends ChannelParam {
  private transient long swigCPtr;
  
  public MsgResourceUploadResultParam(long cPtr, boolean cMemoryOwn) {
    // The base class receives the address of its own part, derived by the Upcast call from this
    // type's address, along with the same ownership flag.
    super(sessionJNI.MsgResourceUploadResultParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(MsgResourceUploadResultParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void finalize() {
    delete();
  }
  
  /**
   * Frees this type's record first and clears the inherited ownership flag, so super.delete(),
   * which runs afterwards, sees the flag already false.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MsgResourceUploadResultParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
  
  public void setCode(int value) {
    sessionJNI.MsgResourceUploadResultParam_code_set(swigCPtr, this, value);
  }
  
  public int getCode() {
    return sessionJNI.MsgResourceUploadResultParam_code_get(swigCPtr, this);
  }
  
  public void setFailureReason(String value) {
    sessionJNI.MsgResourceUploadResultParam_failureReason_set(swigCPtr, this, value);
  }
  
  public String getFailureReason() {
    return sessionJNI.MsgResourceUploadResultParam_failureReason_get(swigCPtr, this);
  }
  
  public void setInfo(MsgResourceInfo value) {
    sessionJNI.MsgResourceUploadResultParam_info_set(swigCPtr, this, MsgResourceInfo.getCPtr(value), value);
  }
  
  /**
   * An address of 0 yields null; otherwise the returned wrapper does not own the record, so its
   * delete never frees it.
   */
  public MsgResourceInfo getInfo() {
    long cPtr = sessionJNI.MsgResourceUploadResultParam_info_get(swigCPtr, this);
    return (cPtr == 0) ? null : new MsgResourceInfo(cPtr, false);
  }
  
  public MsgResourceUploadResultParam() {
    this(sessionJNI.new_MsgResourceUploadResultParam(), true);
  }
  
}
