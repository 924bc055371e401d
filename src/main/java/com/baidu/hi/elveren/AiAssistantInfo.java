/*
 * Holds a native AiAssistantInfo record through a raw pointer and exposes each of its fields as a
 * getter/setter pair that calls sessionJNI with that pointer and this wrapper. delete frees the
 * native record only if the wrapper was built as owner. The no-argument constructor allocates a
 * new record and owns it, while wrappers returned by ArrayOfAiAssistantInfo.get and
 * AiAssistantTipsUpdateNotify.getInfo are built non-owning. After delete the pointer is 0, and any
 * further accessor call passes 0 to native code.
 */
package com.baidu.hi.elveren;

public class AiAssistantInfo {
  /**
   * Address of the native record; it becomes 0 after delete.
   */
  private transient long swigCPtr;
  /**
   * When true, delete must free the native record; it is public, so code outside this class can
   * read or clear it.
   */
  public transient boolean swigCMemOwn;

  public AiAssistantInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for null, so a null argument reaches native setters as pointer 0.
   */
  public static long getCPtr(AiAssistantInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Frees an owned record when the garbage collector finalizes this wrapper, unless delete already
   * ran.
   */
  public void finalize() {
    delete();
  }

  /**
   * The method is synchronized and clears ownership before the native free, so concurrent calls,
   * or delete followed by finalize, free the record at most once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_AiAssistantInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public AiAssistantInfo() {
    this(sessionJNI.new_AiAssistantInfo(), true);
  }

  /**
   * Each accessor passes this along with the pointer, which keeps the wrapper reachable, and so
   * not finalized, until the native call returns.
   */
  public String getTipId() {
    return sessionJNI.AiAssistantInfo_tipId_get(swigCPtr, this);
  }

  public void setTipId(String value) {
    sessionJNI.AiAssistantInfo_tipId_set(swigCPtr, this, value);
  }

  public String getTipType() {
    return sessionJNI.AiAssistantInfo_tipType_get(swigCPtr, this);
  }

  public void setTipType(String value) {
    sessionJNI.AiAssistantInfo_tipType_set(swigCPtr, this, value);
  }

  public int getAccess() {
    return sessionJNI.AiAssistantInfo_access_get(swigCPtr, this);
  }

  public void setAccess(int value) {
    sessionJNI.AiAssistantInfo_access_set(swigCPtr, this, value);
  }

  public long getExpireAt() {
    return sessionJNI.AiAssistantInfo_expireAt_get(swigCPtr, this);
  }

  public void setExpireAt(long value) {
    sessionJNI.AiAssistantInfo_expireAt_set(swigCPtr, this, value);
  }

  public String getSdkData() {
    return sessionJNI.AiAssistantInfo_sdkData_get(swigCPtr, this);
  }

  public void setSdkData(String value) {
    sessionJNI.AiAssistantInfo_sdkData_set(swigCPtr, this, value);
  }

  public boolean getRedDot() {
    return sessionJNI.AiAssistantInfo_redDot_get(swigCPtr, this);
  }

  public void setRedDot(boolean value) {
    sessionJNI.AiAssistantInfo_redDot_set(swigCPtr, this, value);
  }

  public String getFixTipContent() {
    return sessionJNI.AiAssistantInfo_fixTipContent_get(swigCPtr, this);
  }

  public void setFixTipContent(String value) {
    sessionJNI.AiAssistantInfo_fixTipContent_set(swigCPtr, this, value);
  }

  public String getFixTipContentEn() {
    return sessionJNI.AiAssistantInfo_fixTipContentEn_get(swigCPtr, this);
  }

  public void setFixTipContentEn(String value) {
    sessionJNI.AiAssistantInfo_fixTipContentEn_set(swigCPtr, this, value);
  }

  public String getTipContent() {
    return sessionJNI.AiAssistantInfo_tipContent_get(swigCPtr, this);
  }

  public void setTipContent(String value) {
    sessionJNI.AiAssistantInfo_tipContent_set(swigCPtr, this, value);
  }

  public String getTipContentEn() {
    return sessionJNI.AiAssistantInfo_tipContentEn_get(swigCPtr, this);
  }

  public void setTipContentEn(String value) {
    sessionJNI.AiAssistantInfo_tipContentEn_set(swigCPtr, this, value);
  }

  public String getEntranceUrl() {
    return sessionJNI.AiAssistantInfo_entranceUrl_get(swigCPtr, this);
  }

  public void setEntranceUrl(String value) {
    sessionJNI.AiAssistantInfo_entranceUrl_set(swigCPtr, this, value);
  }

  public String getIconUrl() {
    return sessionJNI.AiAssistantInfo_iconUrl_get(swigCPtr, this);
  }

  public void setIconUrl(String value) {
    sessionJNI.AiAssistantInfo_iconUrl_set(swigCPtr, this, value);
  }

  public String getCenterIconUrl() {
    return sessionJNI.AiAssistantInfo_centerIconUrl_get(swigCPtr, this);
  }

  public void setCenterIconUrl(String value) {
    sessionJNI.AiAssistantInfo_centerIconUrl_set(swigCPtr, this, value);
  }

  public String getHoverTip() {
    return sessionJNI.AiAssistantInfo_hoverTip_get(swigCPtr, this);
  }

  public void setHoverTip(String value) {
    sessionJNI.AiAssistantInfo_hoverTip_set(swigCPtr, this, value);
  }

  public String getHoverTipEn() {
    return sessionJNI.AiAssistantInfo_hoverTipEn_get(swigCPtr, this);
  }

  public void setHoverTipEn(String value) {
    sessionJNI.AiAssistantInfo_hoverTipEn_set(swigCPtr, this, value);
  }

  public String getMethodName() {
    return sessionJNI.AiAssistantInfo_methodName_get(swigCPtr, this);
  }

  public void setMethodName(String value) {
    sessionJNI.AiAssistantInfo_methodName_set(swigCPtr, this, value);
  }

}
