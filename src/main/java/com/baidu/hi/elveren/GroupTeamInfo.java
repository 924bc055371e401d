/*
 * Wraps a handle to a team record with id, name, parent and createTime, each read and written
 * through sessionJNI. Unlike the ChannelParam subclasses it keeps its own ownership flag, and
 * GroupTeamAddedNotify hands out instances with that flag false.
 */
package com.baidu.hi.elveren;

public class GroupTeamInfo {
  private transient long swigCPtr;
  /**
   * True only for records this object must free; delete() clears it before calling
   * sessionJNI.delete_GroupTeamInfo.
   */
  protected transient boolean swigCMemOwn;

  public GroupTeamInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupTeamInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  /**
   * No super.delete() here since the class extends Object directly; a second call finds swigCPtr 0
   * and does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupTeamInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setId(long value) {
    sessionJNI.GroupTeamInfo_id_set(swigCPtr, this, value);
  }

  public long getId() {
    return sessionJNI.GroupTeamInfo_id_get(swigCPtr, this);
  }

  public void setName(String value) {
    sessionJNI.GroupTeamInfo_name_set(swigCPtr, this, value);
  }

  public String getName() {
    return sessionJNI.GroupTeamInfo_name_get(swigCPtr, this);
  }

  public void setParent(long value) {
    sessionJNI.GroupTeamInfo_parent_set(swigCPtr, this, value);
  }

  public long getParent() {
    return sessionJNI.GroupTeamInfo_parent_get(swigCPtr, this);
  }

  public void setCreateTime(long value) {
    sessionJNI.GroupTeamInfo_createTime_set(swigCPtr, this, value);
  }

  public long getCreateTime() {
    return sessionJNI.GroupTeamInfo_createTime_get(swigCPtr, this);
  }

  public GroupTeamInfo() {
    this(sessionJNI.new_GroupTeamInfo(), true);
  }

}
