/*
 * Holds an app's corp id, agent id, unread count and a String data field behind the handle
 * swigCPtr, and every accessor calls sessionJNI. It extends no wrapper class, so unlike the
 * ChannelParam subclasses it keeps its own ownership flag, and its delete makes no base call.
 */
package com.baidu.hi.elveren;

public class CorpAppInfo {
  private transient long swigCPtr;
  /**
   * True only when this wrapper must free the handle; the notify and reply getters create
   * instances with it false.
   */
  protected transient boolean swigCMemOwn;

  public CorpAppInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(CorpAppInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_CorpAppInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  public void finalize() {
    delete();
  }

  public int getAgentId() {
    return sessionJNI.CorpAppInfo_agentId_get(swigCPtr, this);
  }

  public int getCorpId() {
    return sessionJNI.CorpAppInfo_corpId_get(swigCPtr, this);
  }

  public String getData() {
    return sessionJNI.CorpAppInfo_data_get(swigCPtr, this);
  }

  public int getUnreadCount() {
    return sessionJNI.CorpAppInfo_unreadCount_get(swigCPtr, this);
  }

  public void setAgentId(int agentId) {
    sessionJNI.CorpAppInfo_agentId_set(swigCPtr, this, agentId);
  }

  public void setCorpId(int corpId) {
    sessionJNI.CorpAppInfo_corpId_set(swigCPtr, this, corpId);
  }

  public void setData(String data) {
    sessionJNI.CorpAppInfo_data_set(swigCPtr, this, data);
  }

  public void setUnreadCount(int unreadCount) {
    sessionJNI.CorpAppInfo_unreadCount_set(swigCPtr, this, unreadCount);
  }

  public CorpAppInfo() {
    this(sessionJNI.new_CorpAppInfo(), true);
  }

}
