/*
 * Wraps a red-dot update notify that carries a corp id, an agent id and a multi-enter type as
 * ints, plus a CorpAppInfo, each field reached through sessionJNI by the handle swigCPtr.
 * Construction fixes ownership, and the accessors need a live handle. delete or finalize releases
 * the handle once and then clears the base class handle.
 */
package com.baidu.hi.elveren;

public class CorpAppRedDotUpdateNotify extends ChannelParam {
  private transient long swigCPtr;

  public CorpAppRedDotUpdateNotify(long cPtr, boolean cMemoryOwn) {
    // The converted handle goes to ChannelParam and this class keeps the original, while both rely
    // on the one ownership flag held by the base.
    super(sessionJNI.CorpAppRedDotUpdateNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(CorpAppRedDotUpdateNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_CorpAppRedDotUpdateNotify(swigCPtr);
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
    return sessionJNI.CorpAppRedDotUpdateNotify_agentId_get(swigCPtr, this);
  }

  public int getCorpId() {
    return sessionJNI.CorpAppRedDotUpdateNotify_corpId_get(swigCPtr, this);
  }

  public CorpAppInfo getInfo() {
    long cPtr = sessionJNI.CorpAppRedDotUpdateNotify_info_get(swigCPtr, this);
    // Returns null for a zero handle, and otherwise a CorpAppInfo wrapper that does not own the
    // info.
    return (cPtr == 0) ? null : new CorpAppInfo(cPtr, false);
  }

  public int getMultiEnterType() {
    return sessionJNI.CorpAppRedDotUpdateNotify_multiEnterType_get(swigCPtr, this);
  }

  public void setAgentId(int agentId) {
    sessionJNI.CorpAppRedDotUpdateNotify_agentId_set(swigCPtr, this, agentId);
  }

  public void setCorpId(int corpId) {
    sessionJNI.CorpAppRedDotUpdateNotify_corpId_set(swigCPtr, this, corpId);
  }

  public void setInfo(CorpAppInfo info) {
    sessionJNI.CorpAppRedDotUpdateNotify_info_set(swigCPtr, this, CorpAppInfo.getCPtr(info), info);
  }

  public void setMultiEnterType(int multiEnterType) {
    sessionJNI.CorpAppRedDotUpdateNotify_multiEnterType_set(swigCPtr, this, multiEnterType);
  }

  public CorpAppRedDotUpdateNotify() {
    this(sessionJNI.new_CorpAppRedDotUpdateNotify(), true);
  }

}
