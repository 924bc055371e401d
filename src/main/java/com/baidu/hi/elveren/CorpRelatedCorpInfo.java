/*
 * Wraps a native corporation-info struct with an id, a logo, a full name and a short name. Unlike
 * the ChannelParam wrappers it has no base class, so it keeps its own ownership flag and its
 * delete stops after freeing its own struct. Each getter and setter passes swigCPtr and this to
 * sessionJNI and holds no Java copy of the values.
 */
package com.baidu.hi.elveren;

/**
 * 企业信息
 */

public class CorpRelatedCorpInfo {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  /**
   * Stores the address and ownership as given, with no upcast, because this type has no base. With
   * cMemoryOwn false, delete only zeroes the pointer and never frees the struct.
   */
  public CorpRelatedCorpInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(CorpRelatedCorpInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * The native free happens only when swigCPtr is nonzero and the flag is set. The flag is cleared
   * first, so repeated calls from code and the finalizer free at most once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_CorpRelatedCorpInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * corp id
   */
   public int getCorpId() {
    return sessionJNI.CorpRelatedCorpInfo_corpId_get(swigCPtr, this);
  }
   public void setCorpId(int value) {
    sessionJNI.CorpRelatedCorpInfo_corpId_set(swigCPtr, this, value);
  }

  /**
   * 企业logo
   */
   public String getCorpLogo() {
    return sessionJNI.CorpRelatedCorpInfo_corpLogo_get(swigCPtr, this);
  }
   public void setCorpLogo(String value) {
    sessionJNI.CorpRelatedCorpInfo_corpLogo_set(swigCPtr, this, value);
  }

  /**
   * 企业名称
   */
   public String getCorpName() {
    return sessionJNI.CorpRelatedCorpInfo_corpName_get(swigCPtr, this);
  }
   public void setCorpName(String value) {
    sessionJNI.CorpRelatedCorpInfo_corpName_set(swigCPtr, this, value);
  }

  /**
   * short name
   */
   public String getShortName() {
    return sessionJNI.CorpRelatedCorpInfo_shortName_get(swigCPtr, this);
  }
   public void setShortName(String value) {
    sessionJNI.CorpRelatedCorpInfo_shortName_set(swigCPtr, this, value);
  }

  public CorpRelatedCorpInfo() {
    this(sessionJNI.new_CorpRelatedCorpInfo(), true);
  }

}
