/*
 * Holds one robot's details in a native object, while the Java class keeps only an address and an
 * ownership flag. Every getter and setter forwards to a matching sessionJNI call with that
 * address, so no value is cached on the Java side. Instances come either from the no-argument
 * constructor, which allocates and owns the object, or from the address constructor, where the
 * caller decides ownership.
 */
package com.baidu.hi.elveren;

public class NewRobotInfo {
  /**
   * Native address. Zero means no object is attached, either because none ever was or because
   * delete has already released it.
   */
  private transient long swigCPtr;
  /**
   * True only while this wrapper is responsible for freeing the native object. delete clears it
   * before freeing, so a second call cannot free again.
   */
  protected transient boolean swigCMemOwn;

  public NewRobotInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(NewRobotInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  /**
   * Synchronized because the finalizer and an explicit call may run on different threads. After
   * the first call, the zeroed address turns any later call into a no-op.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_NewRobotInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setLogo(String value) {
    sessionJNI.NewRobotInfo_logo_set(swigCPtr, this, value);
  }

  public String getLogo() {
    return sessionJNI.NewRobotInfo_logo_get(swigCPtr, this);
  }

  public void setName(String value) {
    sessionJNI.NewRobotInfo_name_set(swigCPtr, this, value);
  }

  public String getName() {
    return sessionJNI.NewRobotInfo_name_get(swigCPtr, this);
  }

  public void setDesc(String value) {
    sessionJNI.NewRobotInfo_desc_set(swigCPtr, this, value);
  }

  public String getDesc() {
    return sessionJNI.NewRobotInfo_desc_get(swigCPtr, this);
  }

  public void setChatEnabled(boolean value) {
    sessionJNI.NewRobotInfo_chatEnabled_set(swigCPtr, this, value);
  }

  public boolean getChatEnabled() {
    return sessionJNI.NewRobotInfo_chatEnabled_get(swigCPtr, this);
  }

  public void setAgentId(int value) {
    sessionJNI.NewRobotInfo_agentId_set(swigCPtr, this, value);
  }

  public int getAgentId() {
    return sessionJNI.NewRobotInfo_agentId_get(swigCPtr, this);
  }

  public void setAppAgentId(int value) {
    sessionJNI.NewRobotInfo_appAgentId_set(swigCPtr, this, value);
  }

  public int getAppAgentId() {
    return sessionJNI.NewRobotInfo_appAgentId_get(swigCPtr, this);
  }

  public void setRobotVersion(int value) {
    sessionJNI.NewRobotInfo_robotVersion_set(swigCPtr, this, value);
  }

  public int getRobotVersion() {
    return sessionJNI.NewRobotInfo_robotVersion_get(swigCPtr, this);
  }

  public void setPuid(long value) {
    sessionJNI.NewRobotInfo_puid_set(swigCPtr, this, value);
  }

  public long getPuid() {
    return sessionJNI.NewRobotInfo_puid_get(swigCPtr, this);
  }

  public void setRobotImid(long value) {
    sessionJNI.NewRobotInfo_robotImid_set(swigCPtr, this, value);
  }

  public long getRobotImid() {
    return sessionJNI.NewRobotInfo_robotImid_get(swigCPtr, this);
  }

  public void setCorpId(int value) {
    sessionJNI.NewRobotInfo_corpId_set(swigCPtr, this, value);
  }

  public int getCorpId() {
    return sessionJNI.NewRobotInfo_corpId_get(swigCPtr, this);
  }

  public NewRobotInfo() {
    this(sessionJNI.new_NewRobotInfo(), true);
  }

}
