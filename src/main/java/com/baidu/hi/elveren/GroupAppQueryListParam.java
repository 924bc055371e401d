/*
 * Holds a group id plus check-manager and force-update flags in a native request object used as a
 * ChannelParam. Each getter and setter is a direct sessionJNI call on swigCPtr.
 */
package com.baidu.hi.elveren;

public class GroupAppQueryListParam extends ChannelParam {
  private transient long swigCPtr;

  /**
   * The base class is given the upcast address and the ownership flag, and swigCPtr keeps the
   * unconverted address used by this type's accessors.
   */
  public GroupAppQueryListParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupAppQueryListParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupAppQueryListParam obj) {
    return obj == null ? 0 : obj.swigCPtr;
  }

  /**
   * Frees through this type's destructor only while owned, then calls super.delete() even when the
   * address was already 0.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupAppQueryListParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public boolean getCheckManager() {
    return sessionJNI.GroupAppQueryListParam_checkManager_get(swigCPtr, this);
  }

  public boolean getForceUpdate() {
    return sessionJNI.GroupAppQueryListParam_forceUpdate_get(swigCPtr, this);
  }

  public long getGid() {
    return sessionJNI.GroupAppQueryListParam_gid_get(swigCPtr, this);
  }

  public void setCheckManager(boolean value) {
    sessionJNI.GroupAppQueryListParam_checkManager_set(swigCPtr, this, value);
  }

  public void setForceUpdate(boolean value) {
    sessionJNI.GroupAppQueryListParam_forceUpdate_set(swigCPtr, this, value);
  }

  public void setGid(long value) {
    sessionJNI.GroupAppQueryListParam_gid_set(swigCPtr, this, value);
  }

  /**
   * Allocates a new request and owns it.
   */
  public GroupAppQueryListParam() {
    this(sessionJNI.new_GroupAppQueryListParam(), true);
  }

}
