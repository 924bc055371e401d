/*
 * Wraps a panel record reached through a long handle; its id and URL are read and written through
 * sessionJNI on every call, and delete() releases the record only when this wrapper created it or
 * was handed ownership of it.
 */
package com.baidu.hi.elveren;

public class GroupRobotPanel {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  public GroupRobotPanel(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(GroupRobotPanel obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }
  
  /**
   * Idempotent: releases only an owned, nonzero handle, then zeroes it so later calls change
   * nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupRobotPanel(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void setPanelId(long value) {
    sessionJNI.GroupRobotPanel_panelId_set(swigCPtr, this, value);
  }
  
  public long getPanelId() {
    return sessionJNI.GroupRobotPanel_panelId_get(swigCPtr, this);
  }
  
  public void setPanelUrl(String value) {
    sessionJNI.GroupRobotPanel_panelUrl_set(swigCPtr, this, value);
  }
  
  public String getPanelUrl() {
    return sessionJNI.GroupRobotPanel_panelUrl_get(swigCPtr, this);
  }
  
  public GroupRobotPanel() {
    this(sessionJNI.new_GroupRobotPanel(), true);
  }
  
}
