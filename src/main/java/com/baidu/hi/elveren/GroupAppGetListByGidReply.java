/*
 * Wraps a native reply holding one group app list, reached through sessionJNI calls on the stored
 * address. The no-argument constructor creates an owned native object. delete(), also run by
 * finalize(), frees it once and then calls ChannelParam.delete().
 */
package com.baidu.hi.elveren;

public class GroupAppGetListByGidReply extends ChannelParam {
  private transient long swigCPtr;

  public GroupAppGetListByGidReply(long cPtr, boolean cMemoryOwn) {
    super(sessionJNI.GroupAppGetListByGidReply_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GroupAppGetListByGidReply obj) {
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
        sessionJNI.delete_GroupAppGetListByGidReply(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setInfo(GroupAppList value) {
    // A null value reaches the native setter as address 0 through GroupAppList.getCPtr.
    sessionJNI.GroupAppGetListByGidReply_info_set(swigCPtr, this, GroupAppList.getCPtr(value), value);
  }

  public GroupAppList getInfo() {
    long cPtr = sessionJNI.GroupAppGetListByGidReply_info_get(swigCPtr, this);
    return (cPtr == 0) ? null : new GroupAppList(cPtr, false);
  }

  public GroupAppGetListByGidReply() {
    this(sessionJNI.new_GroupAppGetListByGidReply(), true);
  }

}
