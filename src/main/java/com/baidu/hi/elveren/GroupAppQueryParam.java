/*
 * Holds an agent id, an app agent id, a force-update flag and a gid in a native object, and reads
 * and writes them through sessionJNI with the stored pointer; the Java object keeps no copies.
 * delete(), which finalize() also runs, frees the native object only when this wrapper owns it.
 */
package com.baidu.hi.elveren;

public class GroupAppQueryParam extends ChannelParam {
  private transient long swigCPtr;

  public GroupAppQueryParam(long cPtr, boolean cMemoryOwn) {
    // The base class gets the upcast pointer, and this class keeps the original pointer for its
    // own native calls.
    super(sessionJNI.GroupAppQueryParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupAppQueryParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    // Ownership is cleared before the native delete and the pointer is zeroed, so a second call
    // does nothing here.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupAppQueryParam(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public int getAgentId() {
    return sessionJNI.GroupAppQueryParam_agentId_get(swigCPtr, this);
  }

  public int getAppAgentId() {
    return sessionJNI.GroupAppQueryParam_appAgentId_get(swigCPtr, this);
  }

  public boolean getForceUpdate() {
    return sessionJNI.GroupAppQueryParam_forceUpdate_get(swigCPtr, this);
  }

  public long getGid() {
    return sessionJNI.GroupAppQueryParam_gid_get(swigCPtr, this);
  }

  public void setAgentId(int value) {
    sessionJNI.GroupAppQueryParam_agentId_set(swigCPtr, this, value);
  }

  public void setAppAgentId(int value) {
    sessionJNI.GroupAppQueryParam_appAgentId_set(swigCPtr, this, value);
  }

  public void setForceUpdate(boolean value) {
    sessionJNI.GroupAppQueryParam_forceUpdate_set(swigCPtr, this, value);
  }

  public void setGid(long value) {
    sessionJNI.GroupAppQueryParam_gid_set(swigCPtr, this, value);
  }

  public GroupAppQueryParam() {
    this(sessionJNI.new_GroupAppQueryParam(), true);
  }

}
