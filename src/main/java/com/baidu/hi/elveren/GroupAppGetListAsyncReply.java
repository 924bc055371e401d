/*
 * Wraps a native reply with a result code, an array of group app lists and an array of app infos,
 * each reached by a sessionJNI call on the stored address. Objects made with no arguments own
 * their native memory. delete() frees that memory once, zeroes the address and then calls
 * ChannelParam.delete(); finalize() triggers the same path.
 */
package com.baidu.hi.elveren;

public class GroupAppGetListAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public GroupAppGetListAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupAppGetListAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupAppGetListAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    // A zero address means the object was already deleted, so the block is skipped and only
    // ChannelParam.delete() runs again.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupAppGetListAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.GroupAppGetListAsyncReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.GroupAppGetListAsyncReply_code_get(swigCPtr, this);
  }

  public void setInfos(ArrayOfGroupAppList value) {
    sessionJNI.GroupAppGetListAsyncReply_infos_set(swigCPtr, this, ArrayOfGroupAppList.getCPtr(value), value);
  }

  public ArrayOfGroupAppList getInfos() {
    long cPtr = sessionJNI.GroupAppGetListAsyncReply_infos_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfGroupAppList(cPtr, false);
  }

  public void setRobotInfos(ArrayOfGroupAppInfo value) {
    sessionJNI.GroupAppGetListAsyncReply_robotInfos_set(swigCPtr, this, ArrayOfGroupAppInfo.getCPtr(value), value);
  }

  public ArrayOfGroupAppInfo getRobotInfos() {
    // A zero native address yields null; otherwise the array is wrapped without ownership.
    long cPtr = sessionJNI.GroupAppGetListAsyncReply_robotInfos_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfGroupAppInfo(cPtr, false);
  }

  public GroupAppGetListAsyncReply() {
    this(sessionJNI.new_GroupAppGetListAsyncReply(), true);
  }

}
