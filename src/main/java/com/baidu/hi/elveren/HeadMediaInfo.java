/*
 * Wraps a sessionJNI handle to head media data made of six string fields: type, show time, reason,
 * small icon, detail icon and description. Each getter and setter passes the stored handle and
 * this wrapper to sessionJNI, so the values live in the object behind the handle, not in Java
 * fields.
 */
package com.baidu.hi.elveren;

public class HeadMediaInfo {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  /**
   * Built with false ownership, as HeadFrameInfo.getMediaInfo does, the wrapper never frees the
   * object; built by the no-argument constructor, it does.
   */
  public HeadMediaInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(HeadMediaInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_HeadMediaInfo(swigCPtr);
      }
      // After this, swigCPtr is 0 and a repeat delete or finalize does nothing.
      swigCPtr = 0;
    }
  }

  public void setType(String value) {
    sessionJNI.HeadMediaInfo_type_set(swigCPtr, this, value);
  }

  public String getType() {
    return sessionJNI.HeadMediaInfo_type_get(swigCPtr, this);
  }

  public void setShowTime(String value) {
    sessionJNI.HeadMediaInfo_showTime_set(swigCPtr, this, value);
  }

  public String getShowTime() {
    return sessionJNI.HeadMediaInfo_showTime_get(swigCPtr, this);
  }

  public void setReason(String value) {
    sessionJNI.HeadMediaInfo_reason_set(swigCPtr, this, value);
  }

  public String getReason() {
    return sessionJNI.HeadMediaInfo_reason_get(swigCPtr, this);
  }

  public void setIconSmall(String value) {
    sessionJNI.HeadMediaInfo_iconSmall_set(swigCPtr, this, value);
  }

  public String getIconSmall() {
    return sessionJNI.HeadMediaInfo_iconSmall_get(swigCPtr, this);
  }

  public void setIconDetail(String value) {
    sessionJNI.HeadMediaInfo_iconDetail_set(swigCPtr, this, value);
  }

  public String getIconDetail() {
    return sessionJNI.HeadMediaInfo_iconDetail_get(swigCPtr, this);
  }

  public void setDesc(String value) {
    sessionJNI.HeadMediaInfo_desc_set(swigCPtr, this, value);
  }

  public String getDesc() {
    return sessionJNI.HeadMediaInfo_desc_get(swigCPtr, this);
  }

  public HeadMediaInfo() {
    this(sessionJNI.new_HeadMediaInfo(), true);
  }

}
