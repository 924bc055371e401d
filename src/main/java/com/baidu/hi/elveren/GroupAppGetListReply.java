/*
 * Wraps a native reply with an array of group app lists and an array of app infos, accessed by
 * sessionJNI calls on the stored address. An object built with no arguments owns its native
 * memory. delete() frees that memory only while the address is non-zero and owned, then clears the
 * address and calls ChannelParam.delete().
 */
package com.baidu.hi.elveren;

public class GroupAppGetListReply extends ChannelParam {
  private transient long swigCPtr;

  public GroupAppGetListReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupAppGetListReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupAppGetListReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupAppGetListReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setInfos(ArrayOfGroupAppList value) {
    sessionJNI.GroupAppGetListReply_infos_set(swigCPtr, this, ArrayOfGroupAppList.getCPtr(value), value);
  }

  public ArrayOfGroupAppList getInfos() {
    long cPtr = sessionJNI.GroupAppGetListReply_infos_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfGroupAppList(cPtr, false);
  }

  public void setRobotInfos(ArrayOfGroupAppInfo value) {
    sessionJNI.GroupAppGetListReply_robotInfos_set(swigCPtr, this, ArrayOfGroupAppInfo.getCPtr(value), value);
  }

  public ArrayOfGroupAppInfo getRobotInfos() {
    long cPtr = sessionJNI.GroupAppGetListReply_robotInfos_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ArrayOfGroupAppInfo(cPtr, false);
  }

  public GroupAppGetListReply() {
    // Passing true makes this wrapper responsible for freeing the newly allocated native reply.
    this(sessionJNI.new_GroupAppGetListReply(), true);
  }

}
