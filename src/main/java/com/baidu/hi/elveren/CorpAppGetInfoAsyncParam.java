/*
 * Wraps a request that holds a corp id and an agent id as ints, stored behind the handle swigCPtr
 * and reached only through sessionJNI get and set calls.
 */
package com.baidu.hi.elveren;

public class CorpAppGetInfoAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public CorpAppGetInfoAsyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.CorpAppGetInfoAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(CorpAppGetInfoAsyncParam obj) {
    // A null object maps to handle 0, which is how the setters in these classes pass an absent
    // value.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_CorpAppGetInfoAsyncParam(swigCPtr);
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
    return sessionJNI.CorpAppGetInfoAsyncParam_agentId_get(swigCPtr, this);
  }

  public int getCorpId() {
    return sessionJNI.CorpAppGetInfoAsyncParam_corpId_get(swigCPtr, this);
  }

  public void setAgentId(int agentId) {
    sessionJNI.CorpAppGetInfoAsyncParam_agentId_set(swigCPtr, this, agentId);
  }

  public void setCorpId(int corpId) {
    sessionJNI.CorpAppGetInfoAsyncParam_corpId_set(swigCPtr, this, corpId);
  }

  public CorpAppGetInfoAsyncParam() {
    // The new handle is marked as owned, so delete or finalize frees it.
    this(sessionJNI.new_CorpAppGetInfoAsyncParam(), true);
  }

}
