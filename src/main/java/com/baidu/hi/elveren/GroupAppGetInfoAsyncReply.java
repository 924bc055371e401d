/*
 * Java handle over a native reply holding an int code and a nested GroupAppInfo, read and written
 * through sessionJNI. The nested info is returned as a non-owning wrapper, so deleting that
 * wrapper does not free it.
 */
package com.baidu.hi.elveren;

public class GroupAppGetInfoAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public GroupAppGetInfoAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupAppGetInfoAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupAppGetInfoAsyncReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // Called only when this wrapper owns the object. A wrapper built with cMemoryOwn false
        // just drops its pointer.
        sessionJNI.delete_GroupAppGetInfoAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public int getCode() {
    return sessionJNI.GroupAppGetInfoAsyncReply_code_get(swigCPtr, this);
  }

  public GroupAppInfo getInfo() {
    long cPtr = sessionJNI.GroupAppGetInfoAsyncReply_info_get(swigCPtr, this);
    return (cPtr == 0) ? null : new GroupAppInfo(cPtr, false);
  }

  public void setCode(int value) {
    sessionJNI.GroupAppGetInfoAsyncReply_code_set(swigCPtr, this, value);
  }

  public void setInfo(GroupAppInfo value) {
    // getCPtr turns a null info into pointer 0 before the native setter runs.
    sessionJNI.GroupAppGetInfoAsyncReply_info_set(swigCPtr, this, GroupAppInfo.getCPtr(value), value);
  }

  public GroupAppGetInfoAsyncReply() {
    this(sessionJNI.new_GroupAppGetInfoAsyncReply(), true);
  }

}
