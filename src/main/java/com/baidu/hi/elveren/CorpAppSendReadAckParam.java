/*
 * Wraps a read-acknowledge request that holds a corp id, an agent id and a multi-enter type, all
 * ints stored behind the handle swigCPtr and read or written only through sessionJNI.
 */
package com.baidu.hi.elveren;

public class CorpAppSendReadAckParam extends ChannelParam {
  private transient long swigCPtr;

  public CorpAppSendReadAckParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.CorpAppSendReadAckParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(CorpAppSendReadAckParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_CorpAppSendReadAckParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public int getAgentId() {
    return sessionJNI.CorpAppSendReadAckParam_agentId_get(swigCPtr, this);
  }

  public int getCorpId() {
    return sessionJNI.CorpAppSendReadAckParam_corpId_get(swigCPtr, this);
  }

  public int getMultiEnterType() {
    return sessionJNI.CorpAppSendReadAckParam_multiEnterType_get(swigCPtr, this);
  }

  public void setAgentId(int agentId) {
    sessionJNI.CorpAppSendReadAckParam_agentId_set(swigCPtr, this, agentId);
  }

  public void setCorpId(int corpId) {
    sessionJNI.CorpAppSendReadAckParam_corpId_set(swigCPtr, this, corpId);
  }

  public void setMultiEnterType(int multiEnterType) {
    sessionJNI.CorpAppSendReadAckParam_multiEnterType_set(swigCPtr, this, multiEnterType);
  }

  public CorpAppSendReadAckParam() {
    // The instance owns its new handle, which is freed by delete or at finalization.
    this(sessionJNI.new_CorpAppSendReadAckParam(), true);
  }

}
