/*
 * Java handle over a native request with two ints, agentId and appAgentId, and a long gid, each
 * read or written by a sessionJNI call. It has the same fields as GroupAppGetInfoAsyncParam but is
 * a separate native type with its own allocate, upcast and delete calls.
 */
package com.baidu.hi.elveren;

public class GroupAppGetInfoParam extends ChannelParam {
  private transient long swigCPtr;

  public GroupAppGetInfoParam(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupAppGetInfoParam_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupAppGetInfoParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // Runs only while this wrapper owns the object. The flag is cleared first so the object is
        // freed at most once.
        sessionJNI.delete_GroupAppGetInfoParam(swigCPtr);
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
    return sessionJNI.GroupAppGetInfoParam_agentId_get(swigCPtr, this);
  }

  public int getAppAgentId() {
    return sessionJNI.GroupAppGetInfoParam_appAgentId_get(swigCPtr, this);
  }

  public long getGid() {
    return sessionJNI.GroupAppGetInfoParam_gid_get(swigCPtr, this);
  }

  public void setAgentId(int value) {
    sessionJNI.GroupAppGetInfoParam_agentId_set(swigCPtr, this, value);
  }

  public void setAppAgentId(int value) {
    sessionJNI.GroupAppGetInfoParam_appAgentId_set(swigCPtr, this, value);
  }

  public void setGid(long value) {
    sessionJNI.GroupAppGetInfoParam_gid_set(swigCPtr, this, value);
  }

  /**
   * Allocates a native object and owns it, whereas the other constructor takes ownership as given.
   */
  public GroupAppGetInfoParam() {
    this(sessionJNI.new_GroupAppGetInfoParam(), true);
  }

}
