/*
 * Wraps a robot-description record that lives outside the Java heap and is reached only through a
 * handle held as a long. Every getter and setter forwards that handle plus this wrapper to a
 * matching sessionJNI call, so no field value is cached on the Java side. The wrapper either owns
 * the record, when built by the no-argument constructor, or merely refers to one held elsewhere,
 * and only an owner releases it, through delete() or finalization. List-valued fields cross the
 * boundary as handles of their own wrapper types and come back as fresh wrappers marked as
 * non-owning.
 */
package com.baidu.hi.elveren;

public class GroupRobotInfo {
  /**
   * Handle of the wrapped record; 0 means there is no record, either because none was given or
   * because delete() has already run.
   */
  private transient long swigCPtr;
  /**
   * True only while this wrapper is responsible for releasing the record; delete() clears it
   * before releasing, so the release is attempted at most once.
   */
  protected transient boolean swigCMemOwn;
  
  /**
   * Adopts an existing handle as it is; pass true for cMemoryOwn only when no other owning wrapper
   * holds the same handle, since this class releases it on delete whenever it is marked as owner.
   */
  public GroupRobotInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * Lets other wrappers pass this record across the boundary; a null wrapper maps to the handle 0.
   */
  public static long getCPtr(GroupRobotInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * Runs delete() when the object is finalized, so an owning wrapper that was never deleted
   * explicitly still releases its record, though only whenever the collector gets to it.
   */
  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }
  
  /**
   * Releases the record only if the handle is nonzero and this wrapper owns it, then zeroes the
   * handle either way, so repeated calls, or a call followed by finalization, do nothing further;
   * synchronized keeps two threads from both passing the checks.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Cleared before the release call so that, even if that call fails, a later delete() will
        // not try to release the same handle again.
        swigCMemOwn = false;
        sessionJNI.delete_GroupRobotInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  /**
   * Each accessor below passes the current handle without checking it, so after delete() they are
   * handed 0.
   */
  public void setCorpId(int value) {
    sessionJNI.GroupRobotInfo_corpId_set(swigCPtr, this, value);
  }
  
  public int getCorpId() {
    return sessionJNI.GroupRobotInfo_corpId_get(swigCPtr, this);
  }
  
  public void setPuid(long value) {
    sessionJNI.GroupRobotInfo_puid_set(swigCPtr, this, value);
  }
  
  public long getPuid() {
    return sessionJNI.GroupRobotInfo_puid_get(swigCPtr, this);
  }
  
  public void setAgentId(int value) {
    sessionJNI.GroupRobotInfo_agentId_set(swigCPtr, this, value);
  }
  
  public int getAgentId() {
    return sessionJNI.GroupRobotInfo_agentId_get(swigCPtr, this);
  }
  
  public void setName(String value) {
    sessionJNI.GroupRobotInfo_name_set(swigCPtr, this, value);
  }
  
  public String getName() {
    return sessionJNI.GroupRobotInfo_name_get(swigCPtr, this);
  }
  
  public void setRobotImid(long value) {
    sessionJNI.GroupRobotInfo_robotImid_set(swigCPtr, this, value);
  }
  
  public long getRobotImid() {
    return sessionJNI.GroupRobotInfo_robotImid_get(swigCPtr, this);
  }
  
  public void setRobotName(String value) {
    sessionJNI.GroupRobotInfo_robotName_set(swigCPtr, this, value);
  }
  
  public String getRobotName() {
    return sessionJNI.GroupRobotInfo_robotName_get(swigCPtr, this);
  }
  
  public void setRobotType(int value) {
    sessionJNI.GroupRobotInfo_robotType_set(swigCPtr, this, value);
  }
  
  public int getRobotType() {
    return sessionJNI.GroupRobotInfo_robotType_get(swigCPtr, this);
  }
  
  public void setRobotVersion(int value) {
    sessionJNI.GroupRobotInfo_robotVersion_set(swigCPtr, this, value);
  }
  
  public int getRobotVersion() {
    return sessionJNI.GroupRobotInfo_robotVersion_get(swigCPtr, this);
  }
  
  public void setDomain(String value) {
    sessionJNI.GroupRobotInfo_domain_set(swigCPtr, this, value);
  }
  
  public String getDomain() {
    return sessionJNI.GroupRobotInfo_domain_get(swigCPtr, this);
  }
  
  public void setChatEnabled(boolean value) {
    sessionJNI.GroupRobotInfo_chatEnabled_set(swigCPtr, this, value);
  }
  
  public boolean getChatEnabled() {
    return sessionJNI.GroupRobotInfo_chatEnabled_get(swigCPtr, this);
  }
  
  public void setLogo(String value) {
    sessionJNI.GroupRobotInfo_logo_set(swigCPtr, this, value);
  }
  
  public String getLogo() {
    return sessionJNI.GroupRobotInfo_logo_get(swigCPtr, this);
  }
  
  public void setPoster(String value) {
    sessionJNI.GroupRobotInfo_poster_set(swigCPtr, this, value);
  }
  
  public String getPoster() {
    return sessionJNI.GroupRobotInfo_poster_get(swigCPtr, this);
  }
  
  public void setExtension(String value) {
    sessionJNI.GroupRobotInfo_extension_set(swigCPtr, this, value);
  }
  
  public String getExtension() {
    return sessionJNI.GroupRobotInfo_extension_get(swigCPtr, this);
  }
  
  public void setDesc(String value) {
    sessionJNI.GroupRobotInfo_desc_set(swigCPtr, this, value);
  }
  
  public String getDesc() {
    return sessionJNI.GroupRobotInfo_desc_get(swigCPtr, this);
  }
  
  /**
   * Hands over the list's handle together with the list wrapper itself; what the record does with
   * that handle is decided inside sessionJNI, not here.
   */
  public void setApiPermissions(ArrayOfString value) {
    sessionJNI.GroupRobotInfo_apiPermissions_set(swigCPtr, this, ArrayOfString.getCPtr(value), value);
  }
  
  /**
   * Returns null when sessionJNI reports no list (handle 0); otherwise a new wrapper built with
   * ownership false, so this method gives the caller no responsibility for releasing the list.
   */
  public ArrayOfString getApiPermissions() {
    long cPtr = sessionJNI.GroupRobotInfo_apiPermissions_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfString(cPtr, false);
  }
  
  public void setMenus(String value) {
    sessionJNI.GroupRobotInfo_menus_set(swigCPtr, this, value);
  }
  
  public String getMenus() {
    return sessionJNI.GroupRobotInfo_menus_get(swigCPtr, this);
  }
  
  public void setMgrUrl(String value) {
    sessionJNI.GroupRobotInfo_mgrUrl_set(swigCPtr, this, value);
  }
  
  public String getMgrUrl() {
    return sessionJNI.GroupRobotInfo_mgrUrl_get(swigCPtr, this);
  }
  
  public void setMgrUrlParam(String value) {
    sessionJNI.GroupRobotInfo_mgrUrlParam_set(swigCPtr, this, value);
  }
  
  public String getMgrUrlParam() {
    return sessionJNI.GroupRobotInfo_mgrUrlParam_get(swigCPtr, this);
  }
  
  public void setMenuOrder(long value) {
    sessionJNI.GroupRobotInfo_menuOrder_set(swigCPtr, this, value);
  }
  
  public long getMenuOrder() {
    return sessionJNI.GroupRobotInfo_menuOrder_get(swigCPtr, this);
  }
  
  public void setGroupFrameUrl(String value) {
    sessionJNI.GroupRobotInfo_groupFrameUrl_set(swigCPtr, this, value);
  }
  
  public String getGroupFrameUrl() {
    return sessionJNI.GroupRobotInfo_groupFrameUrl_get(swigCPtr, this);
  }
  
  public void setGroupFrameUrlParam(String value) {
    sessionJNI.GroupRobotInfo_groupFrameUrlParam_set(swigCPtr, this, value);
  }
  
  public String getGroupFrameUrlParam() {
    return sessionJNI.GroupRobotInfo_groupFrameUrlParam_get(swigCPtr, this);
  }
  
  public void setGroupAppOrder(long value) {
    sessionJNI.GroupRobotInfo_groupAppOrder_set(swigCPtr, this, value);
  }
  
  public long getGroupAppOrder() {
    return sessionJNI.GroupRobotInfo_groupAppOrder_get(swigCPtr, this);
  }
  
  public void setFrameUrl(String value) {
    sessionJNI.GroupRobotInfo_frameUrl_set(swigCPtr, this, value);
  }
  
  public String getFrameUrl() {
    return sessionJNI.GroupRobotInfo_frameUrl_get(swigCPtr, this);
  }
  
  public void setFrameUrlParam(String value) {
    sessionJNI.GroupRobotInfo_frameUrlParam_set(swigCPtr, this, value);
  }
  
  public String getFrameUrlParam() {
    return sessionJNI.GroupRobotInfo_frameUrlParam_get(swigCPtr, this);
  }
  
  public void setAppAgentId(int value) {
    sessionJNI.GroupRobotInfo_appAgentId_set(swigCPtr, this, value);
  }
  
  public int getAppAgentId() {
    return sessionJNI.GroupRobotInfo_appAgentId_get(swigCPtr, this);
  }
  
  public void setIsMgr(int value) {
    sessionJNI.GroupRobotInfo_isMgr_set(swigCPtr, this, value);
  }
  
  public int getIsMgr() {
    return sessionJNI.GroupRobotInfo_isMgr_get(swigCPtr, this);
  }
  
  public void setMgrList(ArrayOfAppMgrInfo value) {
    sessionJNI.GroupRobotInfo_mgrList_set(swigCPtr, this, ArrayOfAppMgrInfo.getCPtr(value), value);
  }
  
  /**
   * Same null-on-0 and non-owning-wrapper rule as getApiPermissions.
   */
  public ArrayOfAppMgrInfo getMgrList() {
    long cPtr = sessionJNI.GroupRobotInfo_mgrList_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfAppMgrInfo(cPtr, false);
  }
  
  public void setCmds(ArrayOfGroupRobotCmd value) {
    sessionJNI.GroupRobotInfo_cmds_set(swigCPtr, this, ArrayOfGroupRobotCmd.getCPtr(value), value);
  }
  
  /**
   * Same null-on-0 and non-owning-wrapper rule as getApiPermissions.
   */
  public ArrayOfGroupRobotCmd getCmds() {
    long cPtr = sessionJNI.GroupRobotInfo_cmds_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfGroupRobotCmd(cPtr, false);
  }
  
  public void setCmdOrder(long value) {
    sessionJNI.GroupRobotInfo_cmdOrder_set(swigCPtr, this, value);
  }
  
  public long getCmdOrder() {
    return sessionJNI.GroupRobotInfo_cmdOrder_get(swigCPtr, this);
  }
  
  public void setPanels(ArrayOfGroupRobotPanel value) {
    sessionJNI.GroupRobotInfo_panels_set(swigCPtr, this, ArrayOfGroupRobotPanel.getCPtr(value), value);
  }
  
  /**
   * Same null-on-0 and non-owning-wrapper rule as getApiPermissions.
   */
  public ArrayOfGroupRobotPanel getPanels() {
    long cPtr = sessionJNI.GroupRobotInfo_panels_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfGroupRobotPanel(cPtr, false);
  }
  
  public void setPanelOrder(long value) {
    sessionJNI.GroupRobotInfo_panelOrder_set(swigCPtr, this, value);
  }
  
  public long getPanelOrder() {
    return sessionJNI.GroupRobotInfo_panelOrder_get(swigCPtr, this);
  }
  
  public void setNewRobot(boolean value) {
    sessionJNI.GroupRobotInfo_newRobot_set(swigCPtr, this, value);
  }
  
  public boolean getNewRobot() {
    return sessionJNI.GroupRobotInfo_newRobot_get(swigCPtr, this);
  }
  
  public void setOpUid(int value) {
    sessionJNI.GroupRobotInfo_opUid_set(swigCPtr, this, value);
  }
  
  public int getOpUid() {
    return sessionJNI.GroupRobotInfo_opUid_get(swigCPtr, this);
  }
  
  public void setOpName(String value) {
    sessionJNI.GroupRobotInfo_opName_set(swigCPtr, this, value);
  }
  
  public String getOpName() {
    return sessionJNI.GroupRobotInfo_opName_get(swigCPtr, this);
  }
  
  /**
   * Creates a fresh record through sessionJNI and takes ownership of it, so this wrapper must be
   * deleted, or left for finalization, to release it.
   */
  public GroupRobotInfo() {
    this(sessionJNI.new_GroupRobotInfo(), true);
  }
  
}
