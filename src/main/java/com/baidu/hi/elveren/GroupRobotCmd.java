/*
 * Wraps a native command record with a long id, two Strings and an int sort number; unlike the
 * ChannelParam wrappers it has no superclass and tracks ownership itself.
 */
package com.baidu.hi.elveren;

public class GroupRobotCmd {
  private transient long swigCPtr;
  /**
   * True when delete must free the native object; cleared before freeing so that happens once.
   */
  protected transient boolean swigCMemOwn;

  public GroupRobotCmd(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupRobotCmd obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * No superclass cleanup follows, so zeroing the address is the whole teardown.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupRobotCmd(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setCmdId(long value) {
    sessionJNI.GroupRobotCmd_cmdId_set(swigCPtr, this, value);
  }

  public long getCmdId() {
    return sessionJNI.GroupRobotCmd_cmdId_get(swigCPtr, this);
  }

  public void setCmdName(String value) {
    sessionJNI.GroupRobotCmd_cmdName_set(swigCPtr, this, value);
  }

  public String getCmdName() {
    return sessionJNI.GroupRobotCmd_cmdName_get(swigCPtr, this);
  }

  public void setCmdIntro(String value) {
    sessionJNI.GroupRobotCmd_cmdIntro_set(swigCPtr, this, value);
  }

  public String getCmdIntro() {
    return sessionJNI.GroupRobotCmd_cmdIntro_get(swigCPtr, this);
  }

  public void setCmdSortNum(int value) {
    sessionJNI.GroupRobotCmd_cmdSortNum_set(swigCPtr, this, value);
  }

  public int getCmdSortNum() {
    return sessionJNI.GroupRobotCmd_cmdSortNum_get(swigCPtr, this);
  }

  public GroupRobotCmd() {
    // Allocates a new native command and owns it.
    this(sessionJNI.new_GroupRobotCmd(), true);
  }

}
