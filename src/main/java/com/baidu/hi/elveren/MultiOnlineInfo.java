/*
 * Wraps a native record of two string and four int fields, all stored natively and read or written
 * through sessionJNI using swigCPtr. It has no parent class, so ownership is tracked in its own
 * swigCMemOwn flag and delete ends without a parent call.
 */
package com.baidu.hi.elveren;

public class MultiOnlineInfo {
  private transient long swigCPtr;
  /**
   * Set from the constructor argument. delete clears it before the native free, so the free
   * happens at most once.
   */
  protected transient boolean swigCMemOwn;

  public MultiOnlineInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(MultiOnlineInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * Can be called more than once, because a later call sees swigCPtr as 0 and does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MultiOnlineInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setDevice(String value) {
    sessionJNI.MultiOnlineInfo_device_set(swigCPtr, this, value);
  }

  public String getDevice() {
    return sessionJNI.MultiOnlineInfo_device_get(swigCPtr, this);
  }

  public void setStatus(int value) {
    sessionJNI.MultiOnlineInfo_status_set(swigCPtr, this, value);
  }

  public int getStatus() {
    return sessionJNI.MultiOnlineInfo_status_get(swigCPtr, this);
  }

  public void setRealStatus(int value) {
    sessionJNI.MultiOnlineInfo_realStatus_set(swigCPtr, this, value);
  }

  public int getRealStatus() {
    return sessionJNI.MultiOnlineInfo_realStatus_get(swigCPtr, this);
  }

  public void setTime(int value) {
    sessionJNI.MultiOnlineInfo_time_set(swigCPtr, this, value);
  }

  public int getTime() {
    return sessionJNI.MultiOnlineInfo_time_get(swigCPtr, this);
  }

  public void setPlatform(int value) {
    sessionJNI.MultiOnlineInfo_platform_set(swigCPtr, this, value);
  }

  public int getPlatform() {
    return sessionJNI.MultiOnlineInfo_platform_get(swigCPtr, this);
  }

  public void setLocation(String value) {
    sessionJNI.MultiOnlineInfo_location_set(swigCPtr, this, value);
  }

  public String getLocation() {
    return sessionJNI.MultiOnlineInfo_location_get(swigCPtr, this);
  }

  /**
   * Creates a native record and marks this wrapper as its owner.
   */
  public MultiOnlineInfo() {
    this(sessionJNI.new_MultiOnlineInfo(), true);
  }

}
