/*
 * Java handle over a native reply with an int code and a nested GroupAppInfo, reached through
 * sessionJNI. The no-arg constructor creates and owns the native object, and delete frees it once
 * and then calls ChannelParam's delete.
 */
package com.baidu.hi.elveren;

public class GroupAppGetInfoReply extends ChannelParam {
  private transient long swigCPtr;

  public GroupAppGetInfoReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupAppGetInfoReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupAppGetInfoReply obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_GroupAppGetInfoReply(swigCPtr);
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
    return sessionJNI.GroupAppGetInfoReply_code_get(swigCPtr, this);
  }

  public GroupAppInfo getInfo() {
    long cPtr = sessionJNI.GroupAppGetInfoReply_info_get(swigCPtr, this);
    // Returns null for a zero pointer. Otherwise it returns a GroupAppInfo built with ownership
    // false, which never frees the nested data.
    return (cPtr == 0) ? null : new GroupAppInfo(cPtr, false);
  }

  public void setCode(int value) {
    sessionJNI.GroupAppGetInfoReply_code_set(swigCPtr, this, value);
  }

  public void setInfo(GroupAppInfo value) {
    // A null info is sent as pointer 0, with the Java object passed alongside it.
    sessionJNI.GroupAppGetInfoReply_info_set(swigCPtr, this, GroupAppInfo.getCPtr(value), value);
  }

  public GroupAppGetInfoReply() {
    this(sessionJNI.new_GroupAppGetInfoReply(), true);
  }

}
