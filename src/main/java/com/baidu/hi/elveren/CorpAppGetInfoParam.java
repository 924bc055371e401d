/*
 * Wraps a request that carries an int corp id and agent id, the same shape as
 * CorpAppGetInfoAsyncParam, with each field read and written through sessionJNI by the handle
 * swigCPtr.
 */
package com.baidu.hi.elveren;

public class CorpAppGetInfoParam extends ChannelParam {
  private transient long swigCPtr;

  public CorpAppGetInfoParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.CorpAppGetInfoParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(CorpAppGetInfoParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_CorpAppGetInfoParam(swigCPtr);
      }
      // The handle is zeroed whether or not this wrapper owned it, so later delete calls skip the
      // free.
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public int getAgentId() {
    return sessionJNI.CorpAppGetInfoParam_agentId_get(swigCPtr, this);
  }

  public int getCorpId() {
    return sessionJNI.CorpAppGetInfoParam_corpId_get(swigCPtr, this);
  }

  public void setAgentId(int agentId) {
    sessionJNI.CorpAppGetInfoParam_agentId_set(swigCPtr, this, agentId);
  }

  public void setCorpId(int corpId) {
    sessionJNI.CorpAppGetInfoParam_corpId_set(swigCPtr, this, corpId);
  }

  public CorpAppGetInfoParam() {
    // The fresh handle is owned, so this wrapper is responsible for freeing it.
    this(sessionJNI.new_CorpAppGetInfoParam(), true);
  }

}
