/*
 * Wraps a native parameter record with one array field, infos, which is read and written through
 * sessionJNI using this class's own address. Ownership and release are shared with the
 * ChannelParam superclass, which receives an upcast address of the same record.
 */
package com.baidu.hi.elveren;

public class VerifyUpdateMsgReadStatusParam extends ChannelParam {
  private transient long swigCPtr;

  public VerifyUpdateMsgReadStatusParam(long cPtr, boolean cMemoryOwn) {
    // The superclass gets the address converted by the upcast call, while this class keeps cPtr
    // for its own field calls.
    super(sessionJNI.VerifyUpdateMsgReadStatusParam_SWIGUpcast(cPtr), cMemoryOwn);
    this.swigCPtr = cPtr;
  }

  public static long getCPtr(VerifyUpdateMsgReadStatusParam obj) {
    return obj == null ? 0 : obj.swigCPtr;
  }

  @Override
  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_VerifyUpdateMsgReadStatusParam(swigCPtr);
      }

      swigCPtr = 0;
    }

    super.delete();
  }

  public ArrayOfVerifyMsgReadInfo getInfos() {
    long c = sessionJNI.VerifyUpdateMsgReadStatusParam_infos_get(swigCPtr, this);
    return c == 0 ? null : new ArrayOfVerifyMsgReadInfo(c, false);
  }

  public void setInfos(ArrayOfVerifyMsgReadInfo infos) {
    sessionJNI.VerifyUpdateMsgReadStatusParam_infos_set(swigCPtr, this,
            ArrayOfVerifyMsgReadInfo.getCPtr(infos), infos);
  }

  public VerifyUpdateMsgReadStatusParam() {
    this(sessionJNI.new_VerifyUpdateMsgReadStatusParam(), true);
  }

}
