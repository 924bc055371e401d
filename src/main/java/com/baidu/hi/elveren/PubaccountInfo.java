/*
 * Wraps one native record describing a public account, with a getter and setter for each field,
 * all routed through sessionJNI using the stored address. Instances either own their memory, when
 * built by the no-argument constructor, or are views created with ownership false, as the reply
 * classes do for their info field. Unlike the reply and param classes it has no parent, so it
 * declares its own ownership flag and its delete() ends without a parent call.
 */
package com.baidu.hi.elveren;

public class PubaccountInfo {
  /**
   * Native address of the record; 0 after delete(), and also what getCPtr reports for a null
   * wrapper.
   */
  private transient long swigCPtr;
  /**
   * True only when this wrapper must free the record; protected so code in subclasses can clear it
   * before freeing.
   */
  protected transient boolean swigCMemOwn;

  /**
   * Stores the address and ownership as given without checking them; pass false when the record
   * belongs to some other native object, so delete() leaves it alone.
   */
  public PubaccountInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(PubaccountInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Frees the record only when owned, clearing the flag first so a repeat call or the finalizer
   * cannot free it twice, then zeroes the address so later delete() calls do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_PubaccountInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Lets the collector free an owned record the caller forgot to delete; with a non-owning view it
   * just zeroes the address.
   */
  public void finalize() {
    delete();
  }

  /**
   * Each getter passes this along with the address, keeping the wrapper reachable, and so not
   * finalized, until the native call returns.
   */
  public int getAgentId() {
    return sessionJNI.PubaccountInfo_agentId_get(swigCPtr, this);
  }

  /**
   * block, msgReceive, msgScheme, userAuth and the other int fields are exposed as plain ints with
   * no range checks here, so any int value reaches the native record.
   */
  public int getBlock() {
    return sessionJNI.PubaccountInfo_block_get(swigCPtr, this);
  }

  public boolean getCanSendFile() {
    return sessionJNI.PubaccountInfo_canSendFile_get(swigCPtr, this);
  }

  public boolean getCanUnfollow() {
    return sessionJNI.PubaccountInfo_canUnfollow_get(swigCPtr, this);
  }

  public boolean getChatEnabled() {
    return sessionJNI.PubaccountInfo_chatEnabled_get(swigCPtr, this);
  }

  public int getCorpid() {
    return sessionJNI.PubaccountInfo_corpid_get(swigCPtr, this);
  }

  public String getCustomDescription() {
    return sessionJNI.PubaccountInfo_customDescription_get(swigCPtr, this);
  }

  public String getCustomMenus() {
    return sessionJNI.PubaccountInfo_customMenus_get(swigCPtr, this);
  }

  public boolean getIsFollowd() {
    return sessionJNI.PubaccountInfo_isFollowd_get(swigCPtr, this);
  }

  public boolean getIsNeedSendOpenEvent() {
    return sessionJNI.PubaccountInfo_isNeedSendOpenEvent_get(swigCPtr, this);
  }

  public boolean getIsRobot() {
    return sessionJNI.PubaccountInfo_isRobot_get(swigCPtr, this);
  }

  public long getLastUpdateTm() {
    return sessionJNI.PubaccountInfo_lastUpdateTm_get(swigCPtr, this);
  }

  public String getMenu() {
    return sessionJNI.PubaccountInfo_menu_get(swigCPtr, this);
  }

  public int getMsgReceive() {
    return sessionJNI.PubaccountInfo_msgReceive_get(swigCPtr, this);
  }

  public int getMsgScheme() {
    return sessionJNI.PubaccountInfo_msgScheme_get(swigCPtr, this);
  }

  public String getName() {
    return sessionJNI.PubaccountInfo_name_get(swigCPtr, this);
  }

  public int getOrder() {
    return sessionJNI.PubaccountInfo_order_get(swigCPtr, this);
  }

  public String getPanelMobileUrl() {
    return sessionJNI.PubaccountInfo_panelMobileUrl_get(swigCPtr, this);
  }

  public String getPanelUrl() {
    return sessionJNI.PubaccountInfo_panelUrl_get(swigCPtr, this);
  }

  public int getPanelWidth() {
    return sessionJNI.PubaccountInfo_panelWidth_get(swigCPtr, this);
  }

  public String getPicUrl() {
    return sessionJNI.PubaccountInfo_picUrl_get(swigCPtr, this);
  }

  public String getProfile() {
    return sessionJNI.PubaccountInfo_profile_get(swigCPtr, this);
  }

  /**
   * puid, robotImid and lastUpdateTm use long while the other numeric fields use int, so their
   * setters take long values.
   */
  public long getPuid() {
    return sessionJNI.PubaccountInfo_puid_get(swigCPtr, this);
  }

  public String getQuickButtons() {
    return sessionJNI.PubaccountInfo_quickButtons_get(swigCPtr, this);
  }

  public long getRobotImid() {
    return sessionJNI.PubaccountInfo_robotImid_get(swigCPtr, this);
  }

  public int getRobotVersion() {
    return sessionJNI.PubaccountInfo_robotVersion_get(swigCPtr, this);
  }

  public int getUserAuth() {
    return sessionJNI.PubaccountInfo_userAuth_get(swigCPtr, this);
  }

  public String getVerify() {
    return sessionJNI.PubaccountInfo_verify_get(swigCPtr, this);
  }

  /**
   * Setters write straight into the native record, so any other wrapper holding the same address
   * sees the change at once.
   */
  public void setAgentId(int value) {
    sessionJNI.PubaccountInfo_agentId_set(swigCPtr, this, value);
  }

  public void setBlock(int value) {
    sessionJNI.PubaccountInfo_block_set(swigCPtr, this, value);
  }

  public void setCanSendFile(boolean value) {
    sessionJNI.PubaccountInfo_canSendFile_set(swigCPtr, this, value);
  }

  public void setCanUnfollow(boolean value) {
    sessionJNI.PubaccountInfo_canUnfollow_set(swigCPtr, this, value);
  }

  public void setChatEnabled(boolean value) {
    sessionJNI.PubaccountInfo_chatEnabled_set(swigCPtr, this, value);
  }

  public void setCorpid(int value) {
    sessionJNI.PubaccountInfo_corpid_set(swigCPtr, this, value);
  }

  public void setCustomDescription(String value) {
    sessionJNI.PubaccountInfo_customDescription_set(swigCPtr, this, value);
  }

  public void setCustomMenus(String value) {
    sessionJNI.PubaccountInfo_customMenus_set(swigCPtr, this, value);
  }

  public void setIsFollowd(boolean value) {
    sessionJNI.PubaccountInfo_isFollowd_set(swigCPtr, this, value);
  }

  public void setIsNeedSendOpenEvent(boolean value) {
    sessionJNI.PubaccountInfo_isNeedSendOpenEvent_set(swigCPtr, this, value);
  }

  public void setIsRobot(boolean value) {
    sessionJNI.PubaccountInfo_isRobot_set(swigCPtr, this, value);
  }

  public void setLastUpdateTm(long value) {
    sessionJNI.PubaccountInfo_lastUpdateTm_set(swigCPtr, this, value);
  }

  public void setMenu(String value) {
    sessionJNI.PubaccountInfo_menu_set(swigCPtr, this, value);
  }

  public void setMsgReceive(int value) {
    sessionJNI.PubaccountInfo_msgReceive_set(swigCPtr, this, value);
  }

  public void setMsgScheme(int value) {
    sessionJNI.PubaccountInfo_msgScheme_set(swigCPtr, this, value);
  }

  public void setName(String value) {
    sessionJNI.PubaccountInfo_name_set(swigCPtr, this, value);
  }

  public void setOrder(int value) {
    sessionJNI.PubaccountInfo_order_set(swigCPtr, this, value);
  }

  public void setPanelMobileUrl(String value) {
    sessionJNI.PubaccountInfo_panelMobileUrl_set(swigCPtr, this, value);
  }

  public void setPanelUrl(String value) {
    sessionJNI.PubaccountInfo_panelUrl_set(swigCPtr, this, value);
  }

  public void setPanelWidth(int value) {
    sessionJNI.PubaccountInfo_panelWidth_set(swigCPtr, this, value);
  }

  public void setPicUrl(String value) {
    sessionJNI.PubaccountInfo_picUrl_set(swigCPtr, this, value);
  }

  public void setProfile(String value) {
    sessionJNI.PubaccountInfo_profile_set(swigCPtr, this, value);
  }

  public void setPuid(long value) {
    sessionJNI.PubaccountInfo_puid_set(swigCPtr, this, value);
  }

  public void setQuickButtons(String value) {
    sessionJNI.PubaccountInfo_quickButtons_set(swigCPtr, this, value);
  }

  public void setRobotImid(long value) {
    sessionJNI.PubaccountInfo_robotImid_set(swigCPtr, this, value);
  }

  public void setRobotVersion(int value) {
    sessionJNI.PubaccountInfo_robotVersion_set(swigCPtr, this, value);
  }

  public void setUserAuth(int value) {
    sessionJNI.PubaccountInfo_userAuth_set(swigCPtr, this, value);
  }

  public void setVerify(String value) {
    sessionJNI.PubaccountInfo_verify_set(swigCPtr, this, value);
  }

  /**
   * Allocates a fresh record and takes ownership, so this instance is responsible for freeing it
   * through delete() or finalization.
   */
  public PubaccountInfo() {
    this(sessionJNI.new_PubaccountInfo(), true);
  }

}
