/*
 * Wraps a native send request that is also a ChannelParam, holding one MergedmsgSendInfo. The base
 * class gets the upcast pointer, this class keeps the derived one for field access, and delete
 * frees the derived object before ChannelParam.delete runs.
 */
package com.baidu.hi.elveren;

public class MergedmsgSendMsgParam extends ChannelParam {
  private transient long swigCPtr;

  public MergedmsgSendMsgParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MergedmsgSendMsgParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MergedmsgSendMsgParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    // swigCMemOwn is the inherited flag; clearing it here means super.delete sees false.
    if (swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      sessionJNI.delete_MergedmsgSendMsgParam(swigCPtr);
    }
    swigCPtr = 0;
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public void setSendInfo(MergedmsgSendInfo value) {
    sessionJNI.MergedmsgSendMsgParam_sendInfo_set(swigCPtr, this, MergedmsgSendInfo.getCPtr(value), value);
  }

  public MergedmsgSendInfo getSendInfo() {
    long cPtr = sessionJNI.MergedmsgSendMsgParam_sendInfo_get(swigCPtr, this);
    // Returned wrapper has ownership false; 0 gives null.
    return (cPtr == 0) ? null : new MergedmsgSendInfo(cPtr, false);
  }

  public MergedmsgSendMsgParam() {
    this(sessionJNI.new_MergedmsgSendMsgParam(), true);
  }

}
