/*
 * Lets Java code read and write the fields of a native application record, whose raw address is
 * kept in swigCPtr. Each getter and setter passes that address and this object to a matching
 * sessionJNI call, and no field value is kept on the Java side. Array fields come back as new
 * wrappers built without ownership. The record itself is freed only by delete(), called directly
 * or from finalize(), and only while this wrapper owns it.
 */
package com.baidu.hi.elveren;

/**
 * 应用信息
 */
public class GroupAppInfo {
  /**
   * True when this wrapper must free the native record. The no-argument constructor sets it.
   * Wrappers made by getters elsewhere with false leave the freeing to someone else.
   */
  protected transient boolean swigCMemOwn;
  /**
   * Native address of the record, where 0 means there is none or it was already released. delete()
   * resets it to 0, so a second delete() finds nothing to do.
   */
  private transient long swigCPtr;

  /**
   * Adopts an existing native address. Pass ownership as true only when no other wrapper will free
   * the same address.
   */
  public GroupAppInfo(long pointer, boolean ownership) {
    swigCMemOwn = ownership;
    swigCPtr = pointer;
  }

  /**
   * Exposes the record's address to other wrappers. A null argument yields 0, which is what
   * setters such as GroupAppInfoUpdateNotify.setInfo pass on for a null value.
   */
  public static long getCPtr(GroupAppInfo obj) {
    return obj == null ? 0 : obj.swigCPtr;
  }

  /**
   * Synchronized so that a direct call and the finalizer can't both see a non-zero address and
   * both free it. The flag is cleared before the native free, and the address is zeroed even when
   * the record is not owned.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupAppInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Runs delete() when the collector reclaims the wrapper, so an owned record that was never
   * deleted still gets freed. An earlier explicit delete() makes this a no-op.
   */
  public void finalize() {
    delete();
  }

  public int getAgentId() {
    return sessionJNI.GroupAppInfo_agentId_get(swigCPtr, this);
  }

  /**
   * A native address of 0 becomes null. Otherwise the array wrapper is created with ownership
   * false, so deleting it is not what frees the list.
   */
  public ArrayOfString getApiPermissions() {
    long cPtr = sessionJNI.GroupAppInfo_apiPermissions_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfString(cPtr, false);
  }

  public int getAppAgentId() {
    return sessionJNI.GroupAppInfo_appAgentId_get(swigCPtr, this);
  }

  public int getAt() {
    return sessionJNI.GroupAppInfo_at_get(swigCPtr, this);
  }

  public boolean getChatEnabled() {
    return sessionJNI.GroupAppInfo_chatEnabled_get(swigCPtr, this);
  }

  public long getCmdOrder() {
    return sessionJNI.GroupAppInfo_cmdOrder_get(swigCPtr, this);
  }

  /**
   * Same mapping as getApiPermissions: null for address 0, otherwise a non-owning array wrapper.
   */
  public ArrayOfGroupRobotCmd getCmds() {
    long cPtr = sessionJNI.GroupAppInfo_cmds_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfGroupRobotCmd(cPtr, false);
  }

  public int getCorpId() {
    return sessionJNI.GroupAppInfo_corpId_get(swigCPtr, this);
  }

  public int getDefaultEntry() {
    return sessionJNI.GroupAppInfo_defaultEntry_get(swigCPtr, this);
  }

  public String getDesc() {
    return sessionJNI.GroupAppInfo_desc_get(swigCPtr, this);
  }

  public String getDomain() {
    return sessionJNI.GroupAppInfo_domain_get(swigCPtr, this);
  }

  public String getExtension() {
    return sessionJNI.GroupAppInfo_extension_get(swigCPtr, this);
  }

  public String getFrameUrl() {
    return sessionJNI.GroupAppInfo_frameUrl_get(swigCPtr, this);
  }

  public String getFrameUrlParam() {
    return sessionJNI.GroupAppInfo_frameUrlParam_get(swigCPtr, this);
  }

  public long getGroupAppOrder() {
    return sessionJNI.GroupAppInfo_groupAppOrder_get(swigCPtr, this);
  }

  public String getGroupFrameUrl() {
    return sessionJNI.GroupAppInfo_groupFrameUrl_get(swigCPtr, this);
  }

  public String getGroupFrameUrlParam() {
    return sessionJNI.GroupAppInfo_groupFrameUrlParam_get(swigCPtr, this);
  }

  public int getIsMgr() {
    return sessionJNI.GroupAppInfo_isMgr_get(swigCPtr, this);
  }

  public String getLogo() {
    return sessionJNI.GroupAppInfo_logo_get(swigCPtr, this);
  }

  public long getMenuOrder() {
    return sessionJNI.GroupAppInfo_menuOrder_get(swigCPtr, this);
  }

  public String getMenus() {
    return sessionJNI.GroupAppInfo_menus_get(swigCPtr, this);
  }

  /**
   * Null for address 0, otherwise a non-owning manager-list wrapper.
   */
  public ArrayOfAppMgrInfo getMgrList() {
    long cPtr = sessionJNI.GroupAppInfo_mgrList_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfAppMgrInfo(cPtr, false);
  }

  public String getMgrUrl() {
    return sessionJNI.GroupAppInfo_mgrUrl_get(swigCPtr, this);
  }

  public String getMgrUrlParam() {
    return sessionJNI.GroupAppInfo_mgrUrlParam_get(swigCPtr, this);
  }

  public String getName() {
    return sessionJNI.GroupAppInfo_name_get(swigCPtr, this);
  }

  public boolean getNewRobot() {
    return sessionJNI.GroupAppInfo_newRobot_get(swigCPtr, this);
  }

  public int getOps() {
    return sessionJNI.GroupAppInfo_ops_get(swigCPtr, this);
  }

  public long getPanelOrder() {
    return sessionJNI.GroupAppInfo_panelOrder_get(swigCPtr, this);
  }

  /**
   * Null for address 0, otherwise a non-owning panel-array wrapper.
   */
  public ArrayOfGroupRobotPanel getPanels() {
    long cPtr = sessionJNI.GroupAppInfo_panels_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfGroupRobotPanel(cPtr, false);
  }

  public String getPoster() {
    return sessionJNI.GroupAppInfo_poster_get(swigCPtr, this);
  }

  public long getPuid() {
    return sessionJNI.GroupAppInfo_puid_get(swigCPtr, this);
  }

  public long getRobotImid() {
    return sessionJNI.GroupAppInfo_robotImid_get(swigCPtr, this);
  }

  public String getRobotName() {
    return sessionJNI.GroupAppInfo_robotName_get(swigCPtr, this);
  }

  public int getRobotType() {
    return sessionJNI.GroupAppInfo_robotType_get(swigCPtr, this);
  }

  public int getRobotVersion() {
    return sessionJNI.GroupAppInfo_robotVersion_get(swigCPtr, this);
  }

  /**
   * Null for address 0, otherwise a non-owning robot-array wrapper.
   */
  public ArrayOfGroupRobotInfo getRobots() {
    long cPtr = sessionJNI.GroupAppInfo_robots_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfGroupRobotInfo(cPtr, false);
  }

  public int getStatus() {
    return sessionJNI.GroupAppInfo_status_get(swigCPtr, this);
  }

  public void setAgentId(int value) {
    sessionJNI.GroupAppInfo_agentId_set(swigCPtr, this, value);
  }

  /**
   * Sends both the array's address and the Java object to the native setter. A null value is sent
   * as address 0, through ArrayOfString.getCPtr.
   */
  public void setApiPermissions(ArrayOfString value) {
    sessionJNI.GroupAppInfo_apiPermissions_set(swigCPtr, this, ArrayOfString.getCPtr(value), value);
  }

  public void setAppAgentId(int value) {
    sessionJNI.GroupAppInfo_appAgentId_set(swigCPtr, this, value);
  }

  public void setAt(int value) {
    sessionJNI.GroupAppInfo_at_set(swigCPtr, this, value);
  }

  public void setChatEnabled(boolean value) {
    sessionJNI.GroupAppInfo_chatEnabled_set(swigCPtr, this, value);
  }

  public void setCmdOrder(long value) {
    sessionJNI.GroupAppInfo_cmdOrder_set(swigCPtr, this, value);
  }

  /**
   * Same address-plus-object call as setApiPermissions, where a null array is sent as 0.
   */
  public void setCmds(ArrayOfGroupRobotCmd value) {
    sessionJNI.GroupAppInfo_cmds_set(swigCPtr, this, ArrayOfGroupRobotCmd.getCPtr(value), value);
  }

  public void setCorpId(int value) {
    sessionJNI.GroupAppInfo_corpId_set(swigCPtr, this, value);
  }

  public void setDefaultEntry(int value) {
    sessionJNI.GroupAppInfo_defaultEntry_set(swigCPtr, this, value);
  }

  public void setDesc(String value) {
    sessionJNI.GroupAppInfo_desc_set(swigCPtr, this, value);
  }

  public void setDomain(String value) {
    sessionJNI.GroupAppInfo_domain_set(swigCPtr, this, value);
  }

  public void setExtension(String value) {
    sessionJNI.GroupAppInfo_extension_set(swigCPtr, this, value);
  }

  public void setFrameUrl(String value) {
    sessionJNI.GroupAppInfo_frameUrl_set(swigCPtr, this, value);
  }

  public void setFrameUrlParam(String value) {
    sessionJNI.GroupAppInfo_frameUrlParam_set(swigCPtr, this, value);
  }

  public void setGroupAppOrder(long value) {
    sessionJNI.GroupAppInfo_groupAppOrder_set(swigCPtr, this, value);
  }

  public void setGroupFrameUrl(String value) {
    sessionJNI.GroupAppInfo_groupFrameUrl_set(swigCPtr, this, value);
  }

  public void setGroupFrameUrlParam(String value) {
    sessionJNI.GroupAppInfo_groupFrameUrlParam_set(swigCPtr, this, value);
  }

  public void setIsMgr(int value) {
    sessionJNI.GroupAppInfo_isMgr_set(swigCPtr, this, value);
  }

  public void setLogo(String value) {
    sessionJNI.GroupAppInfo_logo_set(swigCPtr, this, value);
  }

  public void setMenuOrder(long value) {
    sessionJNI.GroupAppInfo_menuOrder_set(swigCPtr, this, value);
  }

  public void setMenus(String value) {
    sessionJNI.GroupAppInfo_menus_set(swigCPtr, this, value);
  }

  /**
   * Address-plus-object call again, and a null list is sent as address 0.
   */
  public void setMgrList(ArrayOfAppMgrInfo value) {
    sessionJNI.GroupAppInfo_mgrList_set(swigCPtr, this, ArrayOfAppMgrInfo.getCPtr(value), value);
  }

  public void setMgrUrl(String value) {
    sessionJNI.GroupAppInfo_mgrUrl_set(swigCPtr, this, value);
  }

  public void setMgrUrlParam(String value) {
    sessionJNI.GroupAppInfo_mgrUrlParam_set(swigCPtr, this, value);
  }

  public void setName(String value) {
    sessionJNI.GroupAppInfo_name_set(swigCPtr, this, value);
  }

  public void setNewRobot(boolean value) {
    sessionJNI.GroupAppInfo_newRobot_set(swigCPtr, this, value);
  }

  public void setOps(int value) {
    sessionJNI.GroupAppInfo_ops_set(swigCPtr, this, value);
  }

  public void setPanelOrder(long value) {
    sessionJNI.GroupAppInfo_panelOrder_set(swigCPtr, this, value);
  }

  /**
   * Address-plus-object call, and a null panel array is sent as address 0.
   */
  public void setPanels(ArrayOfGroupRobotPanel value) {
    sessionJNI.GroupAppInfo_panels_set(swigCPtr, this, ArrayOfGroupRobotPanel.getCPtr(value), value);
  }

  public void setPoster(String value) {
    sessionJNI.GroupAppInfo_poster_set(swigCPtr, this, value);
  }

  public void setPuid(long value) {
    sessionJNI.GroupAppInfo_puid_set(swigCPtr, this, value);
  }

  public void setRobotImid(long value) {
    sessionJNI.GroupAppInfo_robotImid_set(swigCPtr, this, value);
  }

  public void setRobotName(String value) {
    sessionJNI.GroupAppInfo_robotName_set(swigCPtr, this, value);
  }

  public void setRobotType(int value) {
    sessionJNI.GroupAppInfo_robotType_set(swigCPtr, this, value);
  }

  public void setRobotVersion(int value) {
    sessionJNI.GroupAppInfo_robotVersion_set(swigCPtr, this, value);
  }

  /**
   * Address-plus-object call, and a null robot array is sent as address 0.
   */
  public void setRobots(ArrayOfGroupRobotInfo value) {
    sessionJNI.GroupAppInfo_robots_set(swigCPtr, this, ArrayOfGroupRobotInfo.getCPtr(value), value);
  }

  public void setStatus(int value) {
    sessionJNI.GroupAppInfo_status_set(swigCPtr, this, value);
  }

  /**
   * Allocates a fresh native record and takes ownership of it, so delete() or finalize() will free
   * it.
   */
  public GroupAppInfo() {
    this(sessionJNI.new_GroupAppInfo(), true);
  }

}
