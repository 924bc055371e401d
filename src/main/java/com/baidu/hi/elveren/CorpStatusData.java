package com.baidu.hi.elveren;

public class CorpStatusData {
  /**
   * Native address of the record; 0 once deleted or when the wrapper was built from 0.
   */
  private transient long swigCPtr;
  /**
   * True when this wrapper must free the native record; delete clears it before freeing, so the
   * record is released at most once.
   */
  protected transient boolean swigCMemOwn;

  public CorpStatusData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Lets callers pass a wrapper into native calls; a null wrapper maps to address 0.
   */
  public static long getCPtr(CorpStatusData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  /**
   * Synchronized so a direct call and the finalizer thread cannot both pass the swigCPtr check and
   * free the record twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_CorpStatusData(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public int getAgentId() {
    // Every accessor passes this along with the address, which keeps the wrapper reachable during
    // the native call so finalize cannot free the record midway.
    return sessionJNI.CorpStatusData_agentId_get(swigCPtr, this);
  }

  public boolean getAuthed() {
    return sessionJNI.CorpStatusData_authed_get(swigCPtr, this);
  }

  public String getAuthenticatorNode() {
    return sessionJNI.CorpStatusData_authenticatorNode_get(swigCPtr, this);
  }

  public int getCorpId() {
    return sessionJNI.CorpStatusData_corpId_get(swigCPtr, this);
  }

  public String getCustomMenu() {
    return sessionJNI.CorpStatusData_customMenu_get(swigCPtr, this);
  }

  public String getCustomSubMenu() {
    return sessionJNI.CorpStatusData_customSubMenu_get(swigCPtr, this);
  }

  public String getEventRawNode() {
    return sessionJNI.CorpStatusData_eventRawNode_get(swigCPtr, this);
  }

  public String getHicodePath() {
    return sessionJNI.CorpStatusData_hicodePath_get(swigCPtr, this);
  }

  public String getHicookieDomain() {
    return sessionJNI.CorpStatusData_hicookieDomain_get(swigCPtr, this);
  }

  public String getHijsDomain() {
    return sessionJNI.CorpStatusData_hijsDomain_get(swigCPtr, this);
  }

  public boolean getIsMgr() {
    return sessionJNI.CorpStatusData_isMgr_get(swigCPtr, this);
  }

  public boolean getRefreshAuth() {
    return sessionJNI.CorpStatusData_refreshAuth_get(swigCPtr, this);
  }

  public String getResponseRawBody() {
    return sessionJNI.CorpStatusData_responseRawBody_get(swigCPtr, this);
  }

  public String getUserId() {
    return sessionJNI.CorpStatusData_userId_get(swigCPtr, this);
  }

  public void setAgentId(int value) {
    sessionJNI.CorpStatusData_agentId_set(swigCPtr, this, value);
  }

  public void setAuthed(boolean value) {
    sessionJNI.CorpStatusData_authed_set(swigCPtr, this, value);
  }

  public void setAuthenticatorNode(String value) {
    sessionJNI.CorpStatusData_authenticatorNode_set(swigCPtr, this, value);
  }

  public void setCorpId(int value) {
    sessionJNI.CorpStatusData_corpId_set(swigCPtr, this, value);
  }

  public void setCustomMenu(String value) {
    sessionJNI.CorpStatusData_customMenu_set(swigCPtr, this, value);
  }

  public void setCustomSubMenu(String value) {
    sessionJNI.CorpStatusData_customSubMenu_set(swigCPtr, this, value);
  }

  public void setEventRawNode(String value) {
    sessionJNI.CorpStatusData_eventRawNode_set(swigCPtr, this, value);
  }

  public void setHicodePath(String value) {
    sessionJNI.CorpStatusData_hicodePath_set(swigCPtr, this, value);
  }

  public void setHicookieDomain(String value) {
    sessionJNI.CorpStatusData_hicookieDomain_set(swigCPtr, this, value);
  }

  public void setHijsDomain(String value) {
    sessionJNI.CorpStatusData_hijsDomain_set(swigCPtr, this, value);
  }

  public void setIsMgr(boolean value) {
    sessionJNI.CorpStatusData_isMgr_set(swigCPtr, this, value);
  }

  public void setRefreshAuth(boolean value) {
    sessionJNI.CorpStatusData_refreshAuth_set(swigCPtr, this, value);
  }

  public void setResponseRawBody(String value) {
    sessionJNI.CorpStatusData_responseRawBody_set(swigCPtr, this, value);
  }

  public void setUserId(String value) {
    sessionJNI.CorpStatusData_userId_set(swigCPtr, this, value);
  }

  public CorpStatusData() {
    // Allocates a fresh native record and takes ownership, so delete or finalize frees it.
    this(sessionJNI.new_CorpStatusData(), true);
  }

}
