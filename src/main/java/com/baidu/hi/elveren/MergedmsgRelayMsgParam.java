/*
 * Wraps a native relay request that is also a ChannelParam, holding one MergedmsgRelayInfo as its
 * send info. The base class receives the upcast pointer while this class keeps its own pointer for
 * field access; delete frees the derived object, then hands over to ChannelParam.delete.
 */
package com.baidu.hi.elveren;

public class MergedmsgRelayMsgParam extends ChannelParam {
  private transient long swigCPtr;

  public MergedmsgRelayMsgParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.MergedmsgRelayMsgParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MergedmsgRelayMsgParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    // swigCMemOwn is the inherited flag, so clearing it here means super.delete sees false.
    if (swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      sessionJNI.delete_MergedmsgRelayMsgParam(swigCPtr);
    }
    swigCPtr = 0;
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public void setSendInfo(MergedmsgRelayInfo value) {
    sessionJNI.MergedmsgRelayMsgParam_sendInfo_set(swigCPtr, this, MergedmsgRelayInfo.getCPtr(value), value);
  }

  public MergedmsgRelayInfo getSendInfo() {
    long cPtr = sessionJNI.MergedmsgRelayMsgParam_sendInfo_get(swigCPtr, this);
    // The wrapper is built without ownership, so deleting it never frees the send info; 0 becomes
    // null.
    return (cPtr == 0) ? null : new MergedmsgRelayInfo(cPtr, false);
  }

  public MergedmsgRelayMsgParam() {
    this(sessionJNI.new_MergedmsgRelayMsgParam(), true);
  }

}
