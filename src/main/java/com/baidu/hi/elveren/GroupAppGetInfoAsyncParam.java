/*
 * Java handle over a native request with an int agentId, an int appAgentId and a long gid. Each
 * field is read or written by a sessionJNI call that takes both the raw pointer and this wrapper.
 * It extends ChannelParam and follows the same create, own and delete sequence as its sibling
 * classes.
 */
package com.baidu.hi.elveren;

public class GroupAppGetInfoAsyncParam extends ChannelParam {
  private transient long swigCPtr;

  public GroupAppGetInfoAsyncParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupAppGetInfoAsyncParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupAppGetInfoAsyncParam obj) {
    // Returns 0 for null, so a missing object reaches native code as a null pointer.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    // Once the pointer is 0 the native free is skipped, but super.delete still runs on every call.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupAppGetInfoAsyncParam(swigCPtr);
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
    return sessionJNI.GroupAppGetInfoAsyncParam_agentId_get(swigCPtr, this);
  }

  public int getAppAgentId() {
    return sessionJNI.GroupAppGetInfoAsyncParam_appAgentId_get(swigCPtr, this);
  }

  public long getGid() {
    return sessionJNI.GroupAppGetInfoAsyncParam_gid_get(swigCPtr, this);
  }

  public void setAgentId(int value) {
    sessionJNI.GroupAppGetInfoAsyncParam_agentId_set(swigCPtr, this, value);
  }

  public void setAppAgentId(int value) {
    sessionJNI.GroupAppGetInfoAsyncParam_appAgentId_set(swigCPtr, this, value);
  }

  public void setGid(long value) {
    sessionJNI.GroupAppGetInfoAsyncParam_gid_set(swigCPtr, this, value);
  }

  public GroupAppGetInfoAsyncParam() {
    // Allocates a native object and passes true, so this wrapper owns it and later frees it.
    this(sessionJNI.new_GroupAppGetInfoAsyncParam(), true);
  }

}
