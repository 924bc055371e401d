/*
 * Wraps a native struct describing one staff member: identifiers, corporation and department,
 * names and org chain with separate EnUS variants, contact data, medals and tags, and several
 * integer flags and masks. It stands alone rather than extending ChannelParam and tracks ownership
 * itself. Each accessor passes swigCPtr to sessionJNI, so every read and write hits the native
 * struct directly. Instances wrapped by a staff list are usually non-owning views.
 */
package com.baidu.hi.elveren;

/**
 * 公司员工信息
 */

public class CorpStaffInfo {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  /**
   * No upcast is needed because there is no base class. cMemoryOwn false makes this a view whose
   * delete leaves the native struct alone.
   */
  public CorpStaffInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(CorpStaffInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * The flag is cleared before the free and the pointer is zeroed after it, so the free happens at
   * most once however often delete and finalize run.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_CorpStaffInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

   /**
    * corpId is an int, while imid is a long, so the two identifiers cannot be mixed without a
    * cast.
    */
   public int getCorpId() {
    return sessionJNI.CorpStaffInfo_corpId_get(swigCPtr, this);
  }
   public void setCorpId(int value) {
    sessionJNI.CorpStaffInfo_corpId_set(swigCPtr, this, value);
  }

   public String getCorporation() {
    return sessionJNI.CorpStaffInfo_corporation_get(swigCPtr, this);
  }
   public void setCorporation(String value) {
    sessionJNI.CorpStaffInfo_corporation_set(swigCPtr, this, value);
  }

  public int getDeptId() {
    return sessionJNI.CorpStaffInfo_deptId_get(swigCPtr, this);
  }
   public void setDeptId(int value) {
    sessionJNI.CorpStaffInfo_deptId_set(swigCPtr, this, value);
  }

   public String getDeptName() {
    return sessionJNI.CorpStaffInfo_deptName_get(swigCPtr, this);
  }
   public void setDeptName(String value) {
    sessionJNI.CorpStaffInfo_deptName_set(swigCPtr, this, value);
  }

   /**
    * Each localized field has its own native slot. Setting deptName does not touch deptNameEnUS,
    * so both must be set when both languages matter.
    */
   public String getDeptNameEnUS() {
    return sessionJNI.CorpStaffInfo_deptNameEnUS_get(swigCPtr, this);
  }
   public void setDeptNameEnUS(String value) {
    sessionJNI.CorpStaffInfo_deptNameEnUS_set(swigCPtr, this, value);
  }

  public String getEmail() {
    return sessionJNI.CorpStaffInfo_email_get(swigCPtr, this);
  }
   public void setEmail(String value) {
    sessionJNI.CorpStaffInfo_email_set(swigCPtr, this, value);
  }

  public String getEps() {
    return sessionJNI.CorpStaffInfo_eps_get(swigCPtr, this);
  }
   public void setEps(String value) {
    sessionJNI.CorpStaffInfo_eps_set(swigCPtr, this, value);
  }

  public String getExtAttr() {
    return sessionJNI.CorpStaffInfo_extAttr_get(swigCPtr, this);
  }
   public void setExtAttr(String value) {
    sessionJNI.CorpStaffInfo_extAttr_set(swigCPtr, this, value);
  }

  public String getExtEmail() {
    return sessionJNI.CorpStaffInfo_extEmail_get(swigCPtr, this);
  }
   public void setExtEmail(String value) {
    sessionJNI.CorpStaffInfo_extEmail_set(swigCPtr, this, value);
  }

  /**
   * Stored as a plain int. Nothing here limits it to 0 or 1, so compare against the values the
   * native side uses rather than treating it as a boolean.
   */
  public int getFormerStaff() {
    return sessionJNI.CorpStaffInfo_formerStaff_get(swigCPtr, this);
  }
   public void setFormerStaff(int value) {
    sessionJNI.CorpStaffInfo_formerStaff_set(swigCPtr, this, value);
  }

  public long getImid() {
    return sessionJNI.CorpStaffInfo_imid_get(swigCPtr, this);
  }
   public void setImid(long value) {
    sessionJNI.CorpStaffInfo_imid_set(swigCPtr, this, value);
  }

  /**
   * isMgr, isTopMgr and mgrType are separate native fields. Writing one does not update the
   * others.
   */
  public int getIsMgr() {
    return sessionJNI.CorpStaffInfo_isMgr_get(swigCPtr, this);
  }
   public void setIsMgr(int value) {
    sessionJNI.CorpStaffInfo_isMgr_set(swigCPtr, this, value);
  }

  public int getIsTopMgr() {
    return sessionJNI.CorpStaffInfo_isTopMgr_get(swigCPtr, this);
  }
   public void setIsTopMgr(int value) {
    sessionJNI.CorpStaffInfo_isTopMgr_set(swigCPtr, this, value);
  }

   /**
    * medals and medalsUrl are separate string fields, so setting one leaves the other unchanged.
    */
   public String getMedals() {
    return sessionJNI.CorpStaffInfo_medals_get(swigCPtr, this);
  }
   public void setMedals(String value) {
    sessionJNI.CorpStaffInfo_medals_set(swigCPtr, this, value);
  }

  /**
   * 勋章url
   */
   public String getMedalsUrl() {
    return sessionJNI.CorpStaffInfo_medalsUrl_get(swigCPtr, this);
  }
   public void setMedalsUrl(String value) {
    sessionJNI.CorpStaffInfo_medalsUrl_set(swigCPtr, this, value);
  }

  public int getMgrType() {
    return sessionJNI.CorpStaffInfo_mgrType_get(swigCPtr, this);
  }
   public void setMgrType(int value) {
    sessionJNI.CorpStaffInfo_mgrType_set(swigCPtr, this, value);
  }

  public String getMobile() {
    return sessionJNI.CorpStaffInfo_mobile_get(swigCPtr, this);
  }
   public void setMobile(String value) {
    sessionJNI.CorpStaffInfo_mobile_set(swigCPtr, this, value);
  }

  public String getName() {
    return sessionJNI.CorpStaffInfo_name_get(swigCPtr, this);
  }
   public void setName(String value) {
    sessionJNI.CorpStaffInfo_name_set(swigCPtr, this, value);
  }

   public String getNameEnUS() {
    return sessionJNI.CorpStaffInfo_nameEnUS_get(swigCPtr, this);
  }
   public void setNameEnUS(String value) {
    sessionJNI.CorpStaffInfo_nameEnUS_set(swigCPtr, this, value);
  }

  public int getNeedsApproval() {
    return sessionJNI.CorpStaffInfo_needsApproval_get(swigCPtr, this);
  }
   public void setNeedsApproval(int value) {
    sessionJNI.CorpStaffInfo_needsApproval_set(swigCPtr, this, value);
  }

  /**
   * 操作权限
   */
   public int getOpMask() {
    // Kept as a single int mask. Callers test bits on the returned value, because this wrapper has
    // no per-permission accessors.
    return sessionJNI.CorpStaffInfo_opMask_get(swigCPtr, this);
  }
   public void setOpMask(int value) {
    sessionJNI.CorpStaffInfo_opMask_set(swigCPtr, this, value);
  }

  public String getOrgChain() {
    return sessionJNI.CorpStaffInfo_orgChain_get(swigCPtr, this);
  }
   public void setOrgChain(String value) {
    sessionJNI.CorpStaffInfo_orgChain_set(swigCPtr, this, value);
  }

   public String getOrgChainEnUS() {
    return sessionJNI.CorpStaffInfo_orgChainEnUS_get(swigCPtr, this);
  }
   public void setOrgChainEnUS(String value) {
    sessionJNI.CorpStaffInfo_orgChainEnUS_set(swigCPtr, this, value);
  }

   public int getPersonType() {
    return sessionJNI.CorpStaffInfo_personType_get(swigCPtr, this);
  }
   public void setPersonType(int value) {
    sessionJNI.CorpStaffInfo_personType_set(swigCPtr, this, value);
  }

  /**
   * 标签
   */
   public String getTags() {
    return sessionJNI.CorpStaffInfo_tags_get(swigCPtr, this);
  }
   public void setTags(String value) {
    sessionJNI.CorpStaffInfo_tags_set(swigCPtr, this, value);
  }

  /**
   * 用户名
   */
   public String getUserId() {
    return sessionJNI.CorpStaffInfo_userId_get(swigCPtr, this);
  }
   public void setUserId(String value) {
    sessionJNI.CorpStaffInfo_userId_set(swigCPtr, this, value);
  }

  /**
   * Allocates a new native struct that this wrapper owns, so delete or finalization frees it.
   */
  public CorpStaffInfo() {
    this(sessionJNI.new_CorpStaffInfo(), true);
  }

}
