/*
 * Wraps an app update notify that carries an int corp id and agent id and a CorpAppInfo, each
 * reached through sessionJNI by the handle swigCPtr. getInfo wraps the returned handle without
 * taking ownership, while setInfo passes the argument's handle, or 0 for null.
 */
package com.baidu.hi.elveren;

public class CorpAppUpdateNotify extends ChannelParam {
  private transient long swigCPtr;

  public CorpAppUpdateNotify(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.CorpAppUpdateNotify_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(CorpAppUpdateNotify obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_CorpAppUpdateNotify(swigCPtr);
      }
      // Zeroed even when not owned, so later accessor calls and deletes see handle 0.
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public int getAgentId() {
    return sessionJNI.CorpAppUpdateNotify_agentId_get(swigCPtr, this);
  }

  public int getCorpId() {
    return sessionJNI.CorpAppUpdateNotify_corpId_get(swigCPtr, this);
  }

  public CorpAppInfo getInfo() {
    long cPtr = sessionJNI.CorpAppUpdateNotify_info_get(swigCPtr, this);
    return (cPtr == 0) ? null : new CorpAppInfo(cPtr, false);
  }

  public void setAgentId(int agentId) {
    sessionJNI.CorpAppUpdateNotify_agentId_set(swigCPtr, this, agentId);
  }

  public void setCorpId(int corpId) {
    sessionJNI.CorpAppUpdateNotify_corpId_set(swigCPtr, this, corpId);
  }

  public void setInfo(CorpAppInfo info) {
    sessionJNI.CorpAppUpdateNotify_info_set(swigCPtr, this, CorpAppInfo.getCPtr(info), info);
  }

  public CorpAppUpdateNotify() {
    // The fresh handle is marked owned, which makes this wrapper responsible for freeing it.
    this(sessionJNI.new_CorpAppUpdateNotify(), true);
  }

}
