/*
 * Wraps a native reply holding a result code and a single group app list, both read and written
 * through sessionJNI on the stored address. The no-argument constructor allocates and owns the
 * native object. delete() or finalize() releases it once, then passes control to
 * ChannelParam.delete().
 */
package com.baidu.hi.elveren;

public class GroupAppGetListByGidAsyncReply extends ChannelParam {
  private transient long swigCPtr;

  public GroupAppGetListByGidAsyncReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupAppGetListByGidAsyncReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupAppGetListByGidAsyncReply obj) {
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
        sessionJNI.delete_GroupAppGetListByGidAsyncReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setCode(int value) {
    sessionJNI.GroupAppGetListByGidAsyncReply_code_set(swigCPtr, this, value);
  }

  public int getCode() {
    return sessionJNI.GroupAppGetListByGidAsyncReply_code_get(swigCPtr, this);
  }

  public void setInfo(GroupAppList value) {
    sessionJNI.GroupAppGetListByGidAsyncReply_info_set(swigCPtr, this, GroupAppList.getCPtr(value), value);
  }

  public GroupAppList getInfo() {
    long cPtr = sessionJNI.GroupAppGetListByGidAsyncReply_info_get(swigCPtr, this);
    // Address 0 maps to null; any other address becomes a GroupAppList created with ownership
    // false.
    return (cPtr == 0) ? null : new GroupAppList(cPtr, false);
  }

  public GroupAppGetListByGidAsyncReply() {
    this(sessionJNI.new_GroupAppGetListByGidAsyncReply(), true);
  }

}
