/*
 * Wraps a native ChannelParam subtype that carries one nested MergedmsgGetMsgInfoReq as its send
 * info. Getting it yields a non-owning wrapper, or null when the native address is 0; setting it
 * passes both the address and the Java object to sessionJNI.
 */
package com.baidu.hi.elveren;

public class MergedmsgGetMsgInfoParam extends ChannelParam {
  private transient long swigCPtr;

  public MergedmsgGetMsgInfoParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MergedmsgGetMsgInfoParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MergedmsgGetMsgInfoParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MergedmsgGetMsgInfoParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public MergedmsgGetMsgInfoReq getSendInfo() {
    long cPtr = sessionJNI.MergedmsgGetMsgInfoParam_sendInfo_get(swigCPtr, this);
    // Ownership is false, so deleting the returned wrapper does not free the nested object.
    return (cPtr == 0) ? null : new MergedmsgGetMsgInfoReq(cPtr, false);
  }

  public void setSendInfo(MergedmsgGetMsgInfoReq value) {
    sessionJNI.MergedmsgGetMsgInfoParam_sendInfo_set(swigCPtr, this, MergedmsgGetMsgInfoReq.getCPtr(value), value);
  }

  public MergedmsgGetMsgInfoParam() {
    this(sessionJNI.new_MergedmsgGetMsgInfoParam(), true);
  }

}
